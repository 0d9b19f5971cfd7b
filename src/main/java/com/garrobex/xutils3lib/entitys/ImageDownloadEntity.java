/*
 * Maps one row of the imageDownload table through xUtils column annotations, with id as the key
 * column. equals and hashCode depend on id alone, so url, path and type do not affect them.
 */
package com.garrobex.xutils3lib.entitys;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A downloaded picture: its url and where it was saved. Two instances are equal when they stand
 * for the same database row.
 */
@Table(name = "imageDownload")
public class ImageDownloadEntity {

    /**
     * A value for the fileType column; setFileType stores whatever string it is given.
     */
    public static final String COMMON_PICTURE = "commonPicture";

    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "url")
    private String url;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "fileType")
    private String fileType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two entities that both have id 0 count as equal whatever their
        // urls.
        return this == o || (o instanceof ImageDownloadEntity && id == ((ImageDownloadEntity) o).id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does; id 5 gives 5, and id 2^32 gives 1.
        return (int) (id ^ (id >>> 32));
    }
}
