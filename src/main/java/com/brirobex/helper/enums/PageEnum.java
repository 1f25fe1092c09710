package com.brirobex.helper.enums;

public enum PageEnum {

    // 评论
    PAGE_COMMENT(1),
    // 投票
    PAGE_STATU(2),
    // PPt
    PAGE_PPT(3),
    // PPt预览
    PAGE_PPT_PREVIEW(4),
    // PPT列表
    PAGE_PPT_LIST(5),
    // PPt正在播放
    PAGE_PPT_IS_SHOW(6),

    // 发起投票
    PAGE_BALLOT(7),
    // 投票列表
    PAGE_BALLOT_LIST(8),
    // 投票结果
    PAGE_BALLOT_RESULT(9),
    // 投票结果
    PAGE_BALLOT_USER(10),

    // 红包首页
    PAGE_RED_PAGE(11),
    // 红包列表
    PAGE_RED_LIST(12),
    // 我发起的红包
    PAGE_RED_DETAIL(13),
    // 我的红包
    PAGE_RED_USER_LIST(14),

    // 调查的列表
    PAGE_REWARD_LIST(15),
    // 标注界面
    PAGE_MARK(16),
    // 抽奖界面
    PAGE_PRIZE(17);

    /**
     * Values run 1 to 17 in declaration order, one above each ordinal; the two "投票结果" constants
     * still carry distinct values 9 and 10.
     */
    private final int value;

    public int getValue() {
        return value;
    }

    private PageEnum(int value) {
        this.value = value;
    }
}
