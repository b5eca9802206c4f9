/*
 * One saved report entry. It holds id, yourId and nickname, a description, creation time, type,
 * read flag and an extras map, plus a select flag. The server fields have getters only.
 */
package com.valralin.sol.model;

import java.util.Map;

public class ReportRepository {
    private String id;
    private String yourId;
    private String yourNickname;
    private String description;
    private long createTimeMillis;
    private String type;
    private boolean read;
    private Map<String, Object> extra;
    /**
     * Package-private and false by default; it is the only field with a setter, so it is the one
     * value outside code can change.
     */
    boolean select = false;

    public boolean isSelect() {
        return select;
    }

    public ReportRepository() {
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getYourId() {
        return yourId;
    }

    public String getYourNickname() {
        return yourNickname;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public String getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }
}
