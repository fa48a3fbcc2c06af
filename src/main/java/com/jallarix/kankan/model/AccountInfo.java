/*
 * Mutable holder of account fields such as contact details, nickname, picture id, points balance
 * and two separate VipState values, each with a plain getter and setter. No field is validated or
 * defaulted, so any value the source did not supply stays null and callers must check before
 * unboxing gender, picId, pointsBalance or enabled. AccountExtreInfo reads picId and pointsBalance
 * from it, and AccountInfoResponse carries it as its data.
 */
package com.jallarix.kankan.model;

import com.jallarix.model.VipState;
import org.jetbrains.annotations.Nullable;

public class AccountInfo {
    @Nullable
    private String email;
    @Nullable
    private Boolean enabled;
    @Nullable
    private Integer gender;
    @Nullable
    private String nickname;
    @Nullable
    private String phone;
    @Nullable
    private Integer picId;
    @Nullable
    private Integer pointsBalance;
    /**
     * One of two independent VipState fields; nothing here links it to tingleeVipState, and each
     * has its own setter.
     */
    @Nullable
    private VipState zalberixVipState;
    /**
     * Kept as a raw String; no parsing or format check happens here.
     */
    @Nullable
    private String pwdResetTime;
    @Nullable
    private VipState tingleeVipState;
    @Nullable
    private String username;

    public final String getEmail() {
        return email;
    }

    public final Boolean getEnabled() {
        return enabled;
    }

    public final Integer getGender() {
        return gender;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getPhone() {
        return phone;
    }

    public final Integer getPicId() {
        return picId;
    }

    public final Integer getPointsBalance() {
        return pointsBalance;
    }

    public final VipState getZalberixVipState() {
        return zalberixVipState;
    }

    public final String getPwdResetTime() {
        return pwdResetTime;
    }

    public final VipState getTingleeVipState() {
        return tingleeVipState;
    }

    public final String getUsername() {
        return username;
    }

    public final void setEmail(String str) {
        email = str;
    }

    public final void setEnabled(Boolean bool) {
        enabled = bool;
    }

    public final void setGender(Integer num) {
        gender = num;
    }

    public final void setNickname(String str) {
        nickname = str;
    }

    public final void setPhone(String str) {
        phone = str;
    }

    public final void setPicId(Integer num) {
        picId = num;
    }

    public final void setPointsBalance(Integer num) {
        pointsBalance = num;
    }

    public final void setZalberixVipState(VipState tWoDaysState) {
        zalberixVipState = tWoDaysState;
    }

    public final void setPwdResetTime(String str) {
        pwdResetTime = str;
    }

    public final void setTingleeVipState(VipState tWoDaysState) {
        tingleeVipState = tWoDaysState;
    }

    public final void setUsername(String str) {
        username = str;
    }
}
