package com.evnovex.pressengine.Model.UserAccount;

/**
 * Answer of a successful sign-up; only its status is used, so no field is read.
 */
public class SignUpAccountResponse {
}
