/*
 * Plain holder for one APN row's id, name and type. Only the name can change after construction.
 * isMms looks at the type with any disabled prefix removed.
 */
package com.norvelia.networkswitcherlibrary.connections;

/**
 * One row of the carriers table, as read by ApnManager.
 */
final class ApnEntry {
    private String id;
    private String name;
    private String type;

    ApnEntry(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    final String getId() {
        return id;
    }

    final String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    final String getType() {
        return type;
    }

    /**
     * True for an MMS APN: the type without the "_DISABLED_" prefix is "mms". KEEP_MMS keeps
     * these on, and MobileConnection judges mobile data by the other rows.
     */
    final boolean isMms() {
        // Example: when isDisabledName accepts "_DISABLED_mms", the ten-character prefix is cut
        // off and "mms" is left.
        String baseType = ApnManager.isDisabledName(type) ? type.substring("_DISABLED_".length()) : type;
        // The comparison is case-sensitive, so a type of "MMS" does not count.
        return "mms".equals(baseType);
    }
}
