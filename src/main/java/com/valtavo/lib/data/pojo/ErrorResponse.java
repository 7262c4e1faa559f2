package com.valtavo.lib.data.pojo;

/**
 * Error body the API sends with a failed request.
 */
public class ErrorResponse {

  /**
   * Null when the error body has no error field.
   */
  public String error;

  public String getError() { return error; }
}
