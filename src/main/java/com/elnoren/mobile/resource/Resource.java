/*
 * Models one server resource entry and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read its plain fields in one fixed order, and
 * CREATOR rebuilds instances from that stream. getContents turns the raw content into a folder
 * object, through ResourceUtils, only for catalog 100000017 and leaves it as text for every other
 * catalog. The tree links exist only through their setters.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * One entry of a resource list: a folder (cataid 100000017, its FolderInfo as JSON in content) or
 * a resource of another catalog. parent and subResource are the browser's tree links; they are
 * transient, so neither Gson nor the Parcel carries them.
 */
public class Resource implements Parcelable {
    /**
     * ResourceContentParser maps this catalog and 100000014 to FolderInfo, but getContents checks
     * only this one.
     */
    public static final String CATA_FOLDER = "100000017";

    private String id;
    private String cataid;
    private String cataName;
    private String key;
    private String content;
    /**
     * cfid is read and written as a long, with readLong and writeLong; an int call on either side
     * would shift every later field.
     */
    private long cfid;
    private String owner;
    private String unitId;
    private int order;
    private int topsign;
    private int subscriberCnt;
    private int praiseCnt;

    /**
     * After a trip through a Parcel or JSON both links are null, so a receiver must rebuild the
     * tree if it needs it.
     */
    private transient Resource parent;
    private transient List<Resource> subResource;

    public Resource() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them: five strings, cfid as a
     * long, two strings, then four ints, twelve values in all. A new field must go in at the same
     * place in both methods.
     */
    protected Resource(Parcel in) {
        id = in.readString();
        cataid = in.readString();
        cataName = in.readString();
        key = in.readString();
        content = in.readString();
        cfid = in.readLong();
        owner = in.readString();
        unitId = in.readString();
        order = in.readInt();
        topsign = in.readInt();
        subscriberCnt = in.readInt();
        praiseCnt = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted; every field is written in full each time.
        dest.writeString(id);
        dest.writeString(cataid);
        dest.writeString(cataName);
        dest.writeString(key);
        dest.writeString(content);
        dest.writeLong(cfid);
        dest.writeString(owner);
        dest.writeString(unitId);
        dest.writeInt(order);
        dest.writeInt(topsign);
        dest.writeInt(subscriberCnt);
        dest.writeInt(praiseCnt);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field by name to rebuild
     * Resource objects.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    /**
     * The parsed content: a FolderInfo for a folder, otherwise the content JSON text itself.
     */
    public Object getContents() {
        // Only cataid 100000017 is parsed here. For 100000014, which ResourceContentParser also
        // treats as a folder, this returns the raw text.
        if (StringUtils.isEqual(CATA_FOLDER, cataid)) {
            return ResourceUtils.getFolderInfo(this);
        }
        // For a non-folder the caller gets the content string, which may be null, and must parse
        // it itself, for example with ResourceContentParser.parse.
        return content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getCataName() {
        return cataName;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    public int getSubscriberCnt() {
        return subscriberCnt;
    }

    public void setSubscriberCnt(int subscriberCnt) {
        this.subscriberCnt = subscriberCnt;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    /**
     * Null until setParent is called, including on any copy made from a Parcel.
     */
    public Resource getParent() {
        return parent;
    }

    public void setParent(Resource parent) {
        this.parent = parent;
    }

    /**
     * Null until set; neither JSON parsing nor unparceling fills it.
     */
    public List<Resource> getSubResource() {
        return subResource;
    }

    public void setSubResource(List<Resource> subResource) {
        this.subResource = subResource;
    }
}
