// Plain stand-in for the channel SDK's GPUploadPlayerInfoResult: uploadPlayerInfo's answer.
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
}
