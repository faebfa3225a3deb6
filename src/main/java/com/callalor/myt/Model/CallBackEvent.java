/*
 * Two-value outcome, ERROR or SUCCESS, for reporting how a callback ended.
 */
package com.callalor.myt.Model;

public enum CallBackEvent {
    ERROR,
    SUCCESS
}
