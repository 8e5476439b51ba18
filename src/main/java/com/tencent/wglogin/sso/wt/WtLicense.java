/*
 * Holds the WT tickets of one signed-in user, keyed by ticket type, and derives the license values
 * from them. The ST ticket supplies the access ticket, and the SKEY ticket supplies expiry and the
 * SKEY entry of the extracted tickets. PSKEY adds its own key map. The package-private setters let
 * the auth code fill the user id, app id and tickets.
 */
package com.tencent.wglogin.sso.wt;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.sso.BaseSsoLicense;
import com.tencent.wglogin.util.Base16Encoder;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;

public class WtLicense extends BaseSsoLicense {
    private String appId;

    SparseArray<Ticket> tickets = new SparseArray<Ticket>();

    @Override
    public String getAppId() {
        return appId;
    }

    public WtLicense(String userId) {
        super(userId);
    }

    @Override
    public SsoAuthType getAuthType() {
        return SsoAuthType.WT;
    }

    @Override
    public String getAccessTicket() {
        // Hex-encodes the ST signature and returns an empty string when no ST ticket is stored.
        return getTicketSig(WtTicketType.ST);
    }

    @Override
    public Map<String, byte[]> getExtractTickets() {
        // PSKEY entries are added after SKEY, so a PSKEY map key named "SKEY" would replace the
        // SKEY signature.
        Map<String, byte[]> map = new HashMap<String, byte[]>();
        Ticket sKey = getTicket(WtTicketType.SKEY);
        if (sKey != null) {
            map.put("SKEY", sKey._sig);
        }
        Ticket pSKey = getTicket(WtTicketType.PSKEY);
        if (pSKey != null) {
            map.putAll(pSKey._pskey_map);
        }
        return map;
    }

    @Override
    public long getExpiresData() {
        Ticket ticket = getTicket(WtTicketType.SKEY);
        if (ticket != null) {
            // Converts the SKEY expiry from seconds to milliseconds, for example 5000 becomes
            // 5000000. Without SKEY the result is 0.
            return ticket._expire_time * 1000L;
        }
        return 0;
    }

    @Override
    public boolean isExpired() {
        Ticket sKey = getTicket(WtTicketType.SKEY);
        long nowSec = System.currentTimeMillis() / 1000;
        if (sKey != null) {
            if (nowSec >= sKey._expire_time) {
                return true;
            }
            // A clock earlier than the ticket's creation time also counts as expired. With no SKEY
            // ticket the license is never expired.
            if (nowSec < sKey._create_time) {
                return true;
            }
        }
        return false;
    }

    private Ticket getTicket(WtTicketType ticketType) {
        return tickets.get(ticketType.getWtType());
    }

    private String getTicketSig(WtTicketType ticketType) {
        Ticket ticket = getTicket(ticketType);
        if (ticket == null) {
            return "";
        }
        return Base16Encoder.encode(ticket._sig);
    }

    void setTicket(WtTicketType ticketType, Ticket ticket) {
        tickets.put(ticketType.getWtType(), ticket);
    }

    /**
     * Complete only when there is a non-empty user id and an ST ticket.
     */
    boolean isIntegrated() {
        return !TextUtils.isEmpty(getUserId()) && getTicket(WtTicketType.ST) != null;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    void setAppId(long appid) {
        // Stores the numeric app id as its decimal text, for example 101 becomes "101".
        appId = String.valueOf(appid);
    }
}
