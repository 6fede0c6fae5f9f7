/*
 * Fixed names for storage folders, files, an etag field and a storage prefix, kept as
 * package-visible constants in a class that cannot be subclassed.
 */
package com.fennelor.sync2ad;

public final class AdsConstantes {

    /**
     * Files, folders and storage prefix used in storage
     */
    protected static final String CAMPAIGNS_FOLDER = "campaigns/";
    protected static final String TRACKS_FOLDER = "tracks/";
    protected static final String SETTINGS_FILE = "Settings";
    protected static final String INDEX_FILE = "index.json";
    protected static final String CAMPAIGNS_FILE = "Campaigns";

    protected static final String TRACKS_FILE = "Audio-Tracks";

    protected static final String SAMPLES_FOLDER = "samples/";
    /**
     * Each campaign's folder holds this subfolder; campaign updates write the external vars script
     * file into it.
     */
    protected static final String PACKAGE_FOLDER = "package/";
    protected static final String FIELD_SPRITE_SHEET_FILE = "sample.ssbin";

    protected static final String FIELD_ETAG = "etag";

    protected final static String STORAGE_PREFIX = "vwads/";
}
