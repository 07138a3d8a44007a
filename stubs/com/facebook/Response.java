// Stand-in for the Facebook SDK 3's Response, a sign-in service that is not served here.
package com.facebook;

public class Response {
}
