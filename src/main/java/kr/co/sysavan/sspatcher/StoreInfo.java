/*
 * Maps a cms id's suffix to a store constant, and a constant back to its name.
 */
package kr.co.sysavan.sspatcher;

/**
 * The store an app is published in; a cms id ends with it, e.g. "..._googlemarket".
 */
public enum StoreInfo {
    googlemarket;

    /**
     * Reads the store from the cms id's last "_" part; an unknown store gives null.
     */
    public static StoreInfo fromCmsId(String cmsId) {
        // With no underscore, lastIndexOf gives -1 and the whole id is compared. For example,
        // x_googlemarket yields googlemarket. The match is case-sensitive.
        String store = cmsId.substring(cmsId.lastIndexOf('_') + 1);
        for (StoreInfo info : values()) {
            if (info.name().equals(store)) {
                return info;
            }
        }
        return null;
    }

    public static String toPublishStore(StoreInfo store) {
        return store == null ? null : store.name();
    }
}
