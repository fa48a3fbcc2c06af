package com.jallarix.model;

/**
 * Pro membership of one signed-in account: the token it was fetched for and the end time. A stored
 * copy counts only while the token still matches the signed-in account (checked by VipManager).
 */
public class VipUser {
    private String token;
    private long endTime;

    public VipUser() {
    }

    public VipUser(VipState vipState, String token) {
        this.token = token;
        Long end = vipState.getEndTime();
        this.endTime = end == null ? 0L : end;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * True while the membership has not ended.
     */
    public final boolean isVipValid() {
        return endTime > System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "VipUser(endTime=" + endTime + ")";
    }
}
