/*
 * Plain bean holding a name, a content string and an int flag that starts at 0; its setters store
 * values unchecked.
 */
package com.evdalin.langyun_parent.datamanager.entity;

public class WorkplanWeekBean {
    private String name;
    private String content;
    private int apOrPmFlag = 0;

    public int getApOrPmFlag() {
        return apOrPmFlag;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public void setApOrPmFlag(int apOrPmFlag) {
        this.apOrPmFlag = apOrPmFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }
}
