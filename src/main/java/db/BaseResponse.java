package db;

/**
 * Common base of the search API response bodies that Gson fills.
 */
public class BaseResponse {
}
