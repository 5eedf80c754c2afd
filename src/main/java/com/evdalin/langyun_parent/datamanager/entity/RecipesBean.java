/*
 * Holds one day's menu as six meals, each a MealBean whose food list carries dish names; both
 * classes are Serializable so a whole menu can be passed between components.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的食谱：meal0..meal5 依次为早餐、早点、午餐、午点、晚餐、晚点
 */
public class RecipesBean implements Serializable {

    /**
     * meal0 : {"food":["牛奶","面包"]}
     */

    private MealBean meal0;
    private MealBean meal1;
    private MealBean meal2;
    private MealBean meal3;
    private MealBean meal4;
    private MealBean meal5;

    public MealBean getMeal0() { return meal0;}

    public MealBean getMeal1() { return meal1;}

    public MealBean getMeal2() { return meal2;}

    public MealBean getMeal3() { return meal3;}

    public MealBean getMeal4() { return meal4;}

    public MealBean getMeal5() { return meal5;}

    /**
     * 一餐的菜名
     */
    public static class MealBean implements Serializable {
        private List<String> food;

        /**
         * Returns the held list itself, not a copy, so a caller that changes it changes this meal;
         * it is null until setFood is called.
         */
        public List<String> getFood() { return food;}

        public void setFood(List<String> food) { this.food = food;}
    }
}
