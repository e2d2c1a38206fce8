/*
 * Holds one immutable link of a path; PathNode walks the links through next, keys each trie level
 * by depth and identifier, and stops at null.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * One path of a constraint's term in the store's index: a node (depth, identifier) followed by
 * the rest of the path. The depth of an argument encodes its nesting and its position.
 */
public class Path {

    final int depth;
    final String identifier;
    final Path next;

    /** Creates the node (depth, identifier) followed by next (null ends the path). */
    public Path(int depth, String identifier, Path next) {
        this.depth = depth;
        this.identifier = identifier;
        this.next = next;
    }
}
