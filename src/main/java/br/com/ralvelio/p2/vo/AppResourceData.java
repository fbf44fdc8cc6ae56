/*
 * Holds one application resource record: an id, name, type and version, plus its payload as either
 * a raw string or a string key-value map. All fields are set through plain setters with no checks,
 * and nothing here links content to keyValueContent, so callers decide which of the two is filled.
 */
package br.com.ralvelio.p2.vo;

import br.com.ralvelio.p2.enums.AppResourceType;

import java.util.HashMap;

public class AppResourceData {
    private String content;
    private HashMap<String, String> keyValueContent;
    private int resourceId;
    private String resourceName;
    private AppResourceType resourceType;
    private int resourceVersion;

    public String getContent() {
        return content;
    }

    public HashMap<String, String> getKeyValueContent() {
        return keyValueContent;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public AppResourceType getResourceType() {
        return resourceType;
    }

    public int getResourceVersion() {
        return resourceVersion;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The map is kept by reference, not copied, so later changes the caller makes to it show up
     * through getKeyValueContent.
     */
    public void setKeyValueContent(HashMap<String, String> keyValueContent) {
        this.keyValueContent = keyValueContent;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(AppResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourceVersion(int resourceVersion) {
        this.resourceVersion = resourceVersion;
    }
}
