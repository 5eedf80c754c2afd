/*
 * Serializable question and answer pair for the operation guide, with both fields as plain mutable
 * Strings and only the default constructor.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 操作指南：一问一答
 */
public class QueEntity implements Serializable {

    /**
     * question : 问题
     * answer : 回答
     */

    private String question;
    private String answer;

    public String getQuestion() { return question;}

    public String getAnswer() { return answer;}

    public void setQuestion(String question) { this.question = question;}

    public void setAnswer(String answer) { this.answer = answer;}
}
