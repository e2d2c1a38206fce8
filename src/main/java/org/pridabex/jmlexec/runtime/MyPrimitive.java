package org.pridabex.jmlexec.runtime;

import org.pridabex.models.JMLType;

/**
 * Base of the runtime's primitive values (MyBoolean and the MyNumber kinds). Being a JMLType,
 * such a value can go into a value collection.
 */
public abstract class MyPrimitive implements JMLType {
}
