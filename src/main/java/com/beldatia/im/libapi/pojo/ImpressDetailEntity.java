/*
 * Bundles one impression item with a list of its comments; either may be null when unset.
 */
package com.beldatia.im.libapi.pojo;

import com.beldatia.alacore.db.IdEntity;
import java.util.List;

/**
 * 印象条目详情及一页评论。
 */
public class ImpressDetailEntity extends IdEntity {

    private ImpressItemTagEntity item;

    private List<CommentListEntity> commentList;

    public ImpressItemTagEntity getItem() {
        return item;
    }

    public void setItem(ImpressItemTagEntity item) {
        this.item = item;
    }

    public List<CommentListEntity> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListEntity> commentList) {
        this.commentList = commentList;
    }
}
