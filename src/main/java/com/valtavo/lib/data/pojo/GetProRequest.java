package com.valtavo.lib.data.pojo;

/**
 * Body of get-pro.
 */
public class GetProRequest {
}
