/*
 * Each public method returns a new LinkedHashMap, built from newParams either directly or through
 * hashParams, statusParams or another public builder that it extends with put. Key order is
 * therefore the order in which each key was first put. Callers get a fresh map on every call and
 * may add keys to it. Several builders chain through one another, so changing one of them, such as
 * getRedPacketDetail or getDeletePrizeParams, also changes the maps built on it.
 */
package com.brirobex.helper.commons;

import com.brirobex.helper.application.HelperApplication;
import com.brirobex.helper.entity.login.LoginDataEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter map of each request. Every map starts with "userhash", the logged-in
 * user's hash saved by ShareConfigs, when one is saved; a userhash passed in replaces it.
 * Names used: userhash, hash (an activity), id (a deck, vote, red packet or prize), page,
 * pagesize, status (a 0/1 switch), state, cid (an encoder), code (an access code), and the
 * names below.
 */
public class Params {

    /**
     * Reads the saved login on every call, so a map built after logging in or out reflects that
     * change. With no login data or an empty userhash the key is left out and the map starts
     * empty.
     */
    private static Map<String, String> newParams() {
        Map<String, String> params = new LinkedHashMap<>();
        LoginDataEntity login = ShareConfigs.getLoginData(HelperApplication.getInstance());
        if (login != null && !Tools.isEmpty(login.getUserhash())) {
            params.put("userhash", login.getUserhash());
        }
        return params;
    }

    private static Map<String, String> hashParams(String hash) {
        Map<String, String> params = newParams();
        params.put("hash", hash);
        return params;
    }

    /**
     * The put overwrites the saved value but, in a LinkedHashMap, keeps the key's first position.
     * With a saved hash and one passed in, the order is userhash then hash; with none saved, hash
     * comes first and userhash second. A null userhash is stored as a null value, not skipped.
     */
    private static Map<String, String> hashParams(String hash, String userhash) {
        Map<String, String> params = hashParams(hash);
        params.put("userhash", userhash);
        return params;
    }

    /**
     * The switch is sent as decimal text, so 1 becomes "1" and 0 becomes "0".
     */
    private static Map<String, String> statusParams(String hash, int status) {
        Map<String, String> params = hashParams(hash);
        params.put("status", String.valueOf(status));
        return params;
    }

    /**
     * Writes both values as decimal text with no bounds check; page 2 and pageSize 10 put "2" and
     * "10".
     */
    private static void putPage(Map<String, String> params, int page, int pageSize) {
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
    }

    // user

    public static Map<String, String> getLoginParams(String mobile, String password) {
        Map<String, String> params = newParams();
        // Both values go in as given, after any saved userhash.
        params.put("mobile", mobile);
        params.put("password", password);
        return params;
    }

    /**
     * Asks for the RSA public key (RSAEntity) that ShareConfigs.savePublicKey keeps for Tools.getRSAPwd.
     */
    public static Map<String, String> getPublicKeyParams() {
        // Carries only the saved userhash, if there is one, so with no login it is an empty map.
        return newParams();
    }

    public static Map<String, String> getUserInfoParams() {
        return newParams();
    }

    public static Map<String, String> getFeedBackparams(String content, String contact) {
        Map<String, String> params = newParams();
        params.put("content", content);
        params.put("contact", contact);
        return params;
    }

    public static Map<String, String> getCheckUpdateParams(int versionCode) {
        Map<String, String> params = newParams();
        // The version number goes in as decimal text, so 12 becomes "12".
        params.put("version_code", String.valueOf(versionCode));
        return params;
    }

    // activities

    public static Map<String, String> getHelperPartyList(int page) {
        Map<String, String> params = newParams();
        // The page size is fixed at Commons.MIN_ITEMS, 10.
        putPage(params, page, Commons.MIN_ITEMS);
        return params;
    }

    public static Map<String, String> getAideAddPartyParams(String title) {
        Map<String, String> params = newParams();
        params.put("title", title);
        return params;
    }

    public static Map<String, String> getCheckActivityParams(String hash) {
        return hashParams(hash);
    }

    public static Map<String, String> getHashById(String id) {
        Map<String, String> params = newParams();
        // Keyed by id alone: the map has no hash key, only userhash when one is saved, then id.
        params.put("id", id);
        return params;
    }

    public static Map<String, String> getCodeLoginParams(String hash, String code) {
        // Order: userhash when saved, hash, code.
        Map<String, String> params = hashParams(hash);
        params.put("code", code);
        return params;
    }

    public static Map<String, String> getMonitorStateParams(String hash, String type) {
        Map<String, String> params = hashParams(hash);
        params.put("type", type);
        return params;
    }

    /**
     * is_begin is "1" when the live starts; null (not sent) when it continues, pauses or stops.
     */
    public static Map<String, String> getMonitorSetParams(String userhash, String hash, int state, String isBegin) {
        // Passing the userhash keeps the saved key's position. State 1 gives state "1", and
        // is_begin is added last, only when it is non-null.
        Map<String, String> params = hashParams(hash, userhash);
        params.put("state", String.valueOf(state));
        if (isBegin != null) {
            params.put("is_begin", isBegin);
        }
        return params;
    }

    public static Map<String, String> getPartyCountParams(String hash) {
        return hashParams(hash);
    }

    public static Map<String, String> getMonitorAssistantParams(String hash, String cid) {
        Map<String, String> params = hashParams(hash);
        params.put("cid", cid);
        return params;
    }

    // comments

    public static Map<String, String> getCommendParams(String hash, int page) {
        // Comments are paged ten at a time through putPage.
        Map<String, String> params = hashParams(hash);
        putPage(params, page, Commons.MIN_ITEMS);
        return params;
    }

    public static Map<String, String> deleteComment(String hash, String content, String hashKey) {
        Map<String, String> params = hashParams(hash);
        params.put("content", content);
        params.put("hash_key", hashKey);
        return params;
    }

    public static Map<String, String> getCommentByHashKey(String userhash, String hash, String hashKey) {
        // Follows the same ordering rule as hashParams with a userhash, then adds hash_key last.
        Map<String, String> params = hashParams(hash, userhash);
        params.put("hash_key", hashKey);
        return params;
    }

    public static Map<String, String> getIsSayParams(String hash) {
        return hashParams(hash);
    }

    public static Map<String, String> getReviewParams(String userhash, String hash, int status) {
        // Builds what statusParams would, except that the passed userhash replaces the saved one.
        Map<String, String> params = hashParams(hash, userhash);
        params.put("status", String.valueOf(status));
        return params;
    }

    public static Map<String, String> getAutoBarrageParams(String hash, int status) {
        return statusParams(hash, status);
    }

    // tips

    public static Map<String, String> getCommentReward(String hash, int page) {
        // Tips are paged ten at a time, like comments.
        Map<String, String> params = hashParams(hash);
        putPage(params, page, Commons.MIN_ITEMS);
        return params;
    }

    public static Map<String, String> getRewardStatusParams(String hash, int status) {
        return statusParams(hash, status);
    }

    // slides

    public static Map<String, String> getPPTListParams(String hash, String userhash) {
        return hashParams(hash, userhash);
    }

    public static Map<String, String> getSwitchPPTParams(String hash, String userhash, String id) {
        // Chains off getPPTListParams, so it inherits the userhash override and then adds id. The
        // order is userhash and hash as in hashParams, then id.
        Map<String, String> params = getPPTListParams(hash, userhash);
        params.put("id", id);
        return params;
    }

    public static Map<String, String> getStop_StartPPTParams(String hash) {
        return hashParams(hash);
    }

    public static Map<String, String> getPPTNext_PreParams(String hash, int page) {
        Map<String, String> params = hashParams(hash);
        // Only page is added, without pagesize, unlike the builders that call putPage.
        params.put("page", String.valueOf(page));
        return params;
    }

    // votes

    public static Map<String, String> getBallotListParams(String hash, String userhash) {
        return hashParams(hash, userhash);
    }

    public static Map<String, String> getBallotControlParams(String id, String userhash) {
        // Like hashParams with a userhash but keyed by id. The userhash put comes after id, so
        // with no saved userhash the order is id then userhash.
        Map<String, String> params = newParams();
        params.put("id", id);
        params.put("userhash", userhash);
        return params;
    }

    public static Map<String, String> getBallotUserListParams(String id, String hash, String userhash, int page, int pageSize) {
        // Order: userhash and hash as hashParams sets them, then id, page and pagesize. page and
        // pageSize come from the caller.
        Map<String, String> params = getBallotListParams(hash, userhash);
        params.put("id", id);
        putPage(params, page, pageSize);
        return params;
    }

    // red packets

    public static Map<String, String> getRedPacketList(String userhash, String hash, int page) {
        // Applies the userhash override, then pages by ten, giving userhash, hash, page, pagesize
        // when a userhash is saved.
        Map<String, String> params = hashParams(hash, userhash);
        putPage(params, page, Commons.MIN_ITEMS);
        return params;
    }

    public static Map<String, String> getRedPacketDetail(String userhash, String id) {
        // The override put comes after newParams, so a saved userhash keeps first place and the
        // map ends with id.
        Map<String, String> params = newParams();
        params.put("userhash", userhash);
        params.put("id", id);
        return params;
    }

    public static Map<String, String> getRedPacketRecordList(String userhash, String id, String hash, int page, int pageSize) {
        // Builds on getRedPacketDetail, so hash is added after id here, not before it as in
        // hashParams.
        Map<String, String> params = getRedPacketDetail(userhash, id);
        params.put("hash", hash);
        putPage(params, page, pageSize);
        return params;
    }

    /**
     * send_time is in seconds.
     */
    public static Map<String, String> getRedPacketTimeUpdateParams(String id, long sendTime) {
        Map<String, String> params = newParams();
        // send_time is written as the long's decimal text, so 60 becomes "60"; no conversion from
        // milliseconds happens here.
        params.put("id", id);
        params.put("send_time", String.valueOf(sendTime));
        return params;
    }

    /**
     * type is "start" (send at send_time, in seconds) or "end" (stop now).
     */
    public static Map<String, String> getRedPacketPush(String id, long sendTime, String type) {
        // Built on the time update map, so send_time is sent for both types, including end; type
        // is appended last.
        Map<String, String> params = getRedPacketTimeUpdateParams(id, sendTime);
        params.put("type", type);
        return params;
    }

    // sign-in

    public static Map<String, String> getActivitySignInfo(String hash) {
        return hashParams(hash);
    }

    public static Map<String, String> getChangeSignStatusParams(String hash, int status) {
        return statusParams(hash, status);
    }

    /**
     * end_time reads "yyyy-MM-dd HH:mm".
     */
    public static Map<String, String> getUpdateSignEndTime(String endTime, String hash) {
        // end_time goes in as given, with no format check.
        Map<String, String> params = hashParams(hash);
        params.put("end_time", endTime);
        return params;
    }

    // prize draws

    public static Map<String, String> getPrizeInfoParams(String hash, int pageSize, int page) {
        // The arguments are hash, pageSize, page, the reverse of putPage's page, pageSize. A
        // caller passing (hash, 1, 10) asks for page 10 with a page size of 1.
        Map<String, String> params = hashParams(hash);
        putPage(params, page, pageSize);
        return params;
    }

    public static Map<String, String> getPrizeDisplayParams(String hash, int status) {
        return statusParams(hash, status);
    }

    public static Map<String, String> getPrizeTime(String hash) {
        return hashParams(hash);
    }

    public static Map<String, String> getPrizeUserParams(String id, String hash, int state, int page, int pageSize) {
        // state is sent as decimal text after id, then the caller's page and page size.
        Map<String, String> params = hashParams(hash);
        params.put("id", id);
        params.put("state", String.valueOf(state));
        putPage(params, page, pageSize);
        return params;
    }

    public static Map<String, String> getOpenPrizeParams(String id, String hash) {
        Map<String, String> params = hashParams(hash);
        params.put("id", id);
        return params;
    }

    public static Map<String, String> getDeletePrizeParams(String id) {
        // Holds only userhash when one is saved, then id; getOpenPrizeTime builds on this map.
        Map<String, String> params = newParams();
        params.put("id", id);
        return params;
    }

    /**
     * open_time reads "yyyy-MM-dd HH:mm".
     */
    public static Map<String, String> getOpenPrizeTime(String id, String openTime, String prizeDrawId) {
        // Reuses getDeletePrizeParams only for its userhash and id keys; building the map deletes
        // nothing. open_time and prize_draw_id follow, in that order.
        Map<String, String> params = getDeletePrizeParams(id);
        params.put("open_time", openTime);
        params.put("prize_draw_id", prizeDrawId);
        return params;
    }

    // encoders

    public static Map<String, String> getDeviceListParams(String userhash) {
        Map<String, String> params = newParams();
        // The passed userhash replaces the saved one, and the map carries no hash.
        params.put("userhash", userhash);
        return params;
    }

    public static Map<String, String> getAddDevicesParams(String cid) {
        Map<String, String> params = newParams();
        // Only cid is added; no activity hash is sent when adding an encoder.
        params.put("cid", cid);
        return params;
    }

    public static Map<String, String> getBindEquipmentParams(String hash, String cid) {
        // Order: userhash when saved, hash, cid.
        Map<String, String> params = hashParams(hash);
        params.put("cid", cid);
        return params;
    }
}
