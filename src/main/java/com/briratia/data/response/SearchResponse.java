/*
 * Declares a response class that has no fields or methods.
 */
package com.briratia.data.response;

public class SearchResponse {

}
