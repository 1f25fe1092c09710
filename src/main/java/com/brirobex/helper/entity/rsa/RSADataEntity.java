package com.brirobex.helper.entity.rsa;

/**
 * The server's RSA public key (Base64 X.509), stored by ShareConfigs.savePublicKey.
 */
public class RSADataEntity {
    private String public_key;

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }
}
