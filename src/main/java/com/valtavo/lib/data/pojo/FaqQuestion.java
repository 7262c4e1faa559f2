package com.valtavo.lib.data.pojo;

/**
 * One question of the FAQ with its answer.
 */
public class FaqQuestion {

  /**
   * Either field is null when the API omits it.
   */
  public String question;
  public String answer;

  public String getQuestion() { return question; }

  public String getAnswer() { return answer; }
}
