/*
 * Holds the fields of a like or unlike request: which dynamic, a like-state code, a target type,
 * who is liked, the key of the liked item and an anonymity flag. Every field is a string. The
 * public constants give the codes for type and anonymity.
 */
package com.beldatia.im.libapi.vo.dynami;

public class RecommendDynamicParams {


    /**
     * Codes for the type field. The constructor presets type to the same "0" as TYPE_DYNAMIC, so a
     * caller must set TYPE_RECOMMEND explicitly for the other case.
     */
    public final static String TYPE_DYNAMIC = "0";//动态点赞
    public final static String TYPE_RECOMMEND = "1";//评论点赞

    /**
     * 匿名性（真实姓名）
     */
    public final static String REAL_NAME = "0";

    /**
     * 匿名性（匿名）
     */
    public final static String ANONYMOUS = "1";


    /**
     * dynamicId : 动态Id
     * recommand : 0:点赞、1:取消点赞
     * type : 0:动态点赞、1:评论回复包括一级和二级评论
     * dynamicKey:被点赞的键
     */
    private String dynamicId;
    /**
     * Has no default, so it stays null until setRecommend is called.
     */
    private String recommend;//点赞状态
    private String type;//接口类型
    private String recommendWho;//点赞对象
    private String dynamicKey;
    private String anonymousType;//评论匿名

    /**
     * @return the recommend
     */
    public String getRecommend() {
        return recommend;
    }

    /**
     * @param recommend the recommend to set
     */
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts type and anonymousType at "0", which match TYPE_DYNAMIC and REAL_NAME. The other four
     * fields stay null until set.
     */
    public RecommendDynamicParams() {
        this.type = "0";
        this.anonymousType = "0";//默认匿名性属性
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public String getAnonymousType() {
        return anonymousType;
    }

    public void setAnonymousType(String anonymousType) {
        this.anonymousType = anonymousType;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setRecommendWho(String recommendWho) {
        this.recommendWho = recommendWho;
    }

    public String getRecommendWho() {
        return recommendWho;
    }
}
