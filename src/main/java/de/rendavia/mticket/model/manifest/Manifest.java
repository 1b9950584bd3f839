/*
 * Read-only Gson model of the manifest; fields missing from the JSON stay null.
 */
package de.rendavia.mticket.model.manifest;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The backend's manifest: semesters, dates, protected hosts, resources and the hashes that tell
 * whether messages, products and presets changed.
 */
public class Manifest {
    /**
     * Gson turns the JSON object's keys into Integer map keys.
     */
    private Map<Integer, List<ManifestEntry>> semesters;
    /**
     * Dates are parsed with whatever date format the Gson instance is configured with.
     */
    private List<Date> dates;
    /**
     * Underscored JSON names are mapped through SerializedName.
     */
    @SerializedName("htaccess_groups")
    private List<ManifestGroup> htaccessGroups;
    private List<Resource> resources;
    @SerializedName("anonymous_type")
    private String anonymousType;
    @SerializedName("messages_hash")
    private String messagesHash;
    @SerializedName("product_hash")
    private String productHash;
    @SerializedName("product_presets_hash")
    private String productPresetsHash;

    public Map<Integer, List<ManifestEntry>> getSemesters() {
        return semesters;
    }

    public List<Date> getDates() {
        return dates;
    }

    public List<ManifestGroup> getHtaccessGroups() {
        return htaccessGroups;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public String getAnonymousType() {
        return anonymousType;
    }

    public String getMessagesHash() {
        return messagesHash;
    }

    public String getProductHash() {
        return productHash;
    }

    public String getProductPresetsHash() {
        return productPresetsHash;
    }
}
