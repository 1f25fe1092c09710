/*
 * Outgoing message holding a party hash and a target client id and name.
 */
package com.brirobex.helper.entity.socket_out;

public class SocketSayControl extends SocketBaseEntity {
    /**
     * Spelled partyHash, while SocketOpenPrize, SocketPrizeStatus and SocketSign use partyhash;
     * code that matches field names by case must keep this difference.
     */
    private String partyHash;
    private String to_client_id;
    private String to_client_name;

    public String getPartyHash() {
        return partyHash;
    }

    public void setPartyHash(String partyHash) {
        this.partyHash = partyHash;
    }

    public String getTo_client_id() {
        return to_client_id;
    }

    public void setTo_client_id(String to_client_id) {
        this.to_client_id = to_client_id;
    }

    public String getTo_client_name() {
        return to_client_name;
    }

    public void setTo_client_name(String to_client_name) {
        this.to_client_name = to_client_name;
    }
}
