/*
 * Holds the home screen data: a garden name, a list of carousel entries and a list of dynamics
 * entries. Both lists start as empty ArrayLists, so their getters return an empty list rather than
 * null unless a setter replaces them with null. CarouselBean is built straight from a Gson
 * JsonObject and reads only two keys, while DynamicsBean is a plain serializable holder filled
 * through setters.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePage {

    private String gardenName;
    private List<CarouselBean> carousel = new ArrayList<>();//轮播图
    private List<DynamicsBean> dynamics = new ArrayList<>();//动态

    public List<CarouselBean> getCarousel() {
        return carousel;
    }

    public List<DynamicsBean> getDynamics() {
        return dynamics;
    }

    public String getGardenName() {
        return gardenName;
    }

    /**
     * Stores the given list by reference, replacing the initial empty list.
     */
    public void setCarousel(List<CarouselBean> carousel) {
        this.carousel = carousel;
    }

    public void setDynamics(List<DynamicsBean> dynamics) {
        this.dynamics = dynamics;
    }

    public void setGardenName(String gardenName) {
        this.gardenName = gardenName;
    }

    public static class CarouselBean {


        private String url;

        private String extra0;

        /**
         * A missing key or a JSON null leaves the field null instead of throwing; for example
         * {"url":null,"extra0":"x"} gives url null and extra0 "x". getAsString also turns numbers
         * and booleans into text, but a nested object value makes it throw.
         */
        public CarouselBean(JsonObject object) {
            if (object.has("url") && !object.get("url").isJsonNull()) {
                url = object.get("url").getAsString();
            }
            if (object.has("extra0") && !object.get("extra0").isJsonNull()) {
                extra0 = object.get("extra0").getAsString();
            }
        }
        ///////////////////////////////////////get set

        public String getExtra0() {
            return extra0;
        }

        public String getUrl() {
            return url;
        }

        public void setExtra0(String extra0) {
            this.extra0 = extra0;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Unlike CarouselBean it is Serializable and has no JSON constructor; timestamp and dynamicsId
     * are ints defaulting to 0.
     */
    public static class DynamicsBean implements Serializable {
        private String type;
        private String username;
        private String userIcon;
        private String title;
        private int timestamp;
        private String content;
        private int dynamicsId;

        public String getContent() {
            return content;
        }

        public int getDynamicsId() {
            return dynamicsId;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUsername() {
            return username;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDynamicsId(int dynamicsId) {
            this.dynamicsId = dynamicsId;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
