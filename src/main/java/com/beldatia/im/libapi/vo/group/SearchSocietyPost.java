/*
 * Holds a search keyword and a page number for a paged search. Both start null.
 */
package com.beldatia.im.libapi.vo.group;

public class SearchSocietyPost {


    /**
     * keyWord : 关键字
     * pageNo : 当前页
     */

    private String keyWord;
    /**
     * The page number is text here, unlike the int page in GetDynamicByIdParams.
     */
    private String pageNo;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
