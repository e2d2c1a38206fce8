package org.pridabex.models;

/**
 * Marker of things compared by value (equals): members of the value collections.
 */
public interface JMLType {
}
