/*
 * Declares an empty final class with no members.
 */
package com.norvelia.networkswitcherlibrary;

public final class ResourceAttrs {
}
