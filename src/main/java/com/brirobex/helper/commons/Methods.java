package com.brirobex.helper.commons;

/**
 * Request paths, relative to Commons.SERVER_URL. Each path is distinct, as callers compare them.
 */
public class Methods {

    // user
    public static final String METHOD_LOGIN = "api/user/login";
    /**
     * None of the paths starts with a slash, because SERVER_URL already ends with one. A leading
     * slash would give 8686//api/... instead.
     */
    public static final String METHOD_PUBLIC_KEY = "api/user/publickey";
    public static final String METHOD_USER_MESSAGE = "api/user/info";
    public static final String METHOD_FEEDBACK = "api/user/feedback";
    /**
     * Kept with the user paths, though its segment is app.
     */
    public static final String METHOD_CHECK_NEW_VERSION = "api/app/version";

    // activities (parties)
    public static final String METHOD_PARTY_LIST = "api/party/list";
    /**
     * Every activity path shares the api/party/ prefix and differs only in its last segment, such
     * as state against setstate.
     */
    public static final String METHOD_AIDE_ADD_PARTY = "api/party/add";
    public static final String METHOD_CHECK_ACTIVITY = "api/party/check";
    public static final String METHOD_GET_HASH = "api/party/hash";
    public static final String METHOD_CODE_LOGIN = "api/party/code";
    public static final String METHOD_PARTY_STATE = "api/party/state";
    public static final String METHOD_PARTY_STATE_SET = "api/party/setstate";
    public static final String METHOD_COMMENT_COUNT = "api/party/count";
    public static final String METHOD_ASSISTANT = "api/party/assistant";

    // comments
    public static final String METHOD_PARTY_COMMENT_LIST = "api/comment/list";
    public static final String METHOD_DELETE_COMMENT = "api/comment/delete";
    public static final String METHOD_COMMEND_BY_HASH_KEY = "api/comment/check";
    public static final String METHOD_IS_SAY = "api/comment/cansay";
    public static final String METHOD_REVIEW_SWITCH = "api/comment/review";
    public static final String METHOD_AUTO_BARRAGE = "api/comment/autobarrage";

    // tips
    public static final String METHOD_COMMENT_REWARD = "api/reward/list";
    /**
     * Both tip paths, METHOD_COMMENT_REWARD included, sit under api/reward rather than
     * api/comment.
     */
    public static final String METHOD_OPEN_CLOSE_REWARD = "api/reward/switch";

    // slides
    public static final String METHOD_PPT_LIST = "api/ppt/list";
    /**
     * The start, stop, next and pre paths differ only in their last segment, since all slide paths
     * sit under api/ppt/.
     */
    public static final String METHOD_IS_BIND_PPT = "api/ppt/bound";
    public static final String METHOD_ACTIVITY_BIND_PPT = "api/ppt/bind";
    public static final String METHHOD_PPT_START = "api/ppt/start";
    public static final String METHOD_PPT_STOP = "api/ppt/stop";
    public static final String METHOD_PPT_NEXT = "api/ppt/next";
    public static final String METHOD_PPT_PRE = "api/ppt/pre";

    // votes
    public static final String METHOD_BALLOT_LIST = "api/vote/list";
    public static final String METHOD_BALLOT_START = "api/vote/start";
    public static final String METHOD_BALLOT_CLOSE = "api/vote/close";
    public static final String METHOD_BALLOT_DELETE = "api/vote/delete";
    public static final String METHOD_BALLOT_RESULT = "api/vote/result";
    public static final String METHOD_BALLOT_USER_LIST = "api/vote/users";

    // red packets
    public static final String METHOD_RED_PACKET_LIST = "api/redpacket/list";
    /**
     * MEHTOD_RED_PACKET_DETAIL and the receivers path both sit under api/redpacket/, with the
     * segment written as one word.
     */
    public static final String MEHTOD_RED_PACKET_DETAIL = "api/redpacket/detail";
    public static final String METHOD_RED_PACKET_PUSH = "api/redpacket/push";
    public static final String METHOD_UPDATE_PACKET_TIME = "api/redpacket/settime";
    public static final String METHOD_RED_RECORD = "api/redpacket/receivers";

    // sign-in
    public static final String METHOD_SIGN_INFO = "api/sign/info";
    /**
     * The switch and setendtime paths share the api/sign/ prefix with the info path.
     */
    public static final String METHOD_SIGN_STATUS = "api/sign/switch";
    public static final String METHOD_UPDATE_SIGN_END_TIME = "api/sign/setendtime";

    // prize draws
    public static final String METHOD_GET_PRIZE_NAME_LIST = "api/prize/list";
    public static final String METHOD_PRIZE_SHOW = "api/prize/display";
    public static final String METHOD_GET_TIME = "api/prize/time";
    public static final String METHOD_GET_PRIZE_USER = "api/prize/winners";
    public static final String METHOD_OPEN_PRIZE = "api/prize/open";
    /**
     * METHOD_UPDATE_DELETE resolves to api/prize/delete. The prize time has one path under
     * api/prize/time and another under api/prize/settime.
     */
    public static final String METHOD_UPDATE_DELETE = "api/prize/delete";
    public static final String METHOD_UPDATE_OPEN_TIME = "api/prize/settime";

    // encoders
    public static final String METHOD_MY_DEVICE_ = "api/device/list";
    /**
     * The three encoder paths end in list, add and bind under api/device/.
     */
    public static final String METHOD_ADD_CODE = "api/device/add";
    public static final String METHOD_BIND_EQUIPMENT = "api/device/bind";
}
