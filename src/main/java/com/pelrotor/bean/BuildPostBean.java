/*
 * Describes a post being composed: a title, where it is posted (forum, hero, game and catalog ids
 * and names), a post type, a creation time and an ordered list of content blocks. Each block is a
 * ListBean that can hold text, a link, a local path or an uploaded image with its size. A block
 * also carries a few flags, an upload progress value and one slot for each Wzry-typed object. The
 * bean only stores values; it validates nothing and ties no field to another.
 */
package com.pelrotor.bean;

import java.util.List;
import java.util.UUID;

public class BuildPostBean {
    /**
     * Each new bean gets a fresh random UUID string, so two beans built without setId do not share
     * an id; setId replaces it.
     */
    private String id = UUID.randomUUID().toString();
    private String title;
    /**
     * All place ids are kept as strings, not numbers.
     */
    private String forumId;
    private String forumName;
    private String heroId;
    private String gameId;
    private String esotericId;
    private String catalog_id;
    private String catalog_name;
    /**
     * The boolean getter adds an "is" prefix to the field name, which yields isIs_lock_catalog.
     */
    private boolean is_lock_catalog;
    /**
     * A plain int; no constants for its values are defined in this class.
     */
    private int postType;
    /**
     * Stays 0 until setCreateTime is called; nothing in this class fills it in.
     */
    private long createTime;
    /**
     * Null until setList is called; the bean keeps the list it is given rather than copying it.
     */
    private List<ListBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getHeroId() {
        return heroId;
    }

    public void setHeroId(String heroId) {
        this.heroId = heroId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getEsotericId() {
        return esotericId;
    }

    public void setEsotericId(String esotericId) {
        this.esotericId = esotericId;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public boolean isIs_lock_catalog() {
        return is_lock_catalog;
    }

    public void setIs_lock_catalog(boolean is_lock_catalog) {
        this.is_lock_catalog = is_lock_catalog;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One content block; blocks keep the order of the outer list.
     */
    public static class ListBean {
        /**
         * A plain string; nothing in this class checks it against which of the other fields are
         * filled.
         */
        private String type;
        private RichText richText;
        private String link_url;
        private String nativePath;
        private String content;
        /**
         * The upload id and the file name are stored separately, and either may be null.
         */
        private String image_upload_id;
        private String image_file_name;
        /**
         * Width and height stay 0 until set.
         */
        private int image_width;
        private int image_height;
        /**
         * load, select and cover all default to false.
         */
        private boolean load;
        private boolean select;
        private boolean cover;
        /**
         * Stored as given, with no range check.
         */
        private int uploadProgress;
        /**
         * Each Wzry-typed slot holds at most one object per block, and all of them start out null.
         */
        private WzryCz wzryCz;
        private WzryJd wzryJd;
        private WzryZhsjn wzryZhsjn;
        private WzryMw wzryMw;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public RichText getRichText() {
            return richText;
        }

        public void setRichText(RichText richText) {
            this.richText = richText;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getNativePath() {
            return nativePath;
        }

        public void setNativePath(String nativePath) {
            this.nativePath = nativePath;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage_upload_id() {
            return image_upload_id;
        }

        public void setImage_upload_id(String image_upload_id) {
            this.image_upload_id = image_upload_id;
        }

        public String getImage_file_name() {
            return image_file_name;
        }

        public void setImage_file_name(String image_file_name) {
            this.image_file_name = image_file_name;
        }

        public int getImage_width() {
            return image_width;
        }

        public void setImage_width(int image_width) {
            this.image_width = image_width;
        }

        public int getImage_height() {
            return image_height;
        }

        public void setImage_height(int image_height) {
            this.image_height = image_height;
        }

        public boolean isLoad() {
            return load;
        }

        public void setLoad(boolean load) {
            this.load = load;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isCover() {
            return cover;
        }

        public void setCover(boolean cover) {
            this.cover = cover;
        }

        public int getUploadProgress() {
            return uploadProgress;
        }

        public void setUploadProgress(int uploadProgress) {
            this.uploadProgress = uploadProgress;
        }

        public WzryCz getWzryCz() {
            return wzryCz;
        }

        public void setWzryCz(WzryCz wzryCz) {
            this.wzryCz = wzryCz;
        }

        public WzryJd getWzryJd() {
            return wzryJd;
        }

        public void setWzryJd(WzryJd wzryJd) {
            this.wzryJd = wzryJd;
        }

        public WzryZhsjn getWzryZhsjn() {
            return wzryZhsjn;
        }

        public void setWzryZhsjn(WzryZhsjn wzryZhsjn) {
            this.wzryZhsjn = wzryZhsjn;
        }

        public WzryMw getWzryMw() {
            return wzryMw;
        }

        public void setWzryMw(WzryMw wzryMw) {
            this.wzryMw = wzryMw;
        }
    }
}
