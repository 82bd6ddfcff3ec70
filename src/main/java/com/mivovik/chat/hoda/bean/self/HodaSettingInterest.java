/*
 * One selectable interest: its text, a check flag and resource ids for the chosen and normal look,
 * all fixed by the constructor except check.
 */
package com.mivovik.chat.hoda.bean.self;

/**
 * chooseIcon and normalIcon are drawable ids, normalColor a colour id.
 */
public class HodaSettingInterest {

    private String interest;
    private boolean check;
    private int chooseIcon;
    private int normalColor;
    private int normalIcon;

    public HodaSettingInterest(String interest, boolean check, int chooseIcon, int normalColor, int normalIcon) {
        this.interest = interest;
        this.check = check;
        this.chooseIcon = chooseIcon;
        this.normalColor = normalColor;
        this.normalIcon = normalIcon;
    }

    public String getInterest() {
        return interest;
    }

    public boolean isCheck() {
        return check;
    }

    public int getChooseIcon() {
        return chooseIcon;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    /**
     * This is the only setter, so toggling a choice flips check on the same object, while the icon
     * and colour ids stay as constructed.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
