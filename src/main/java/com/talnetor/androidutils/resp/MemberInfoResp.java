/*
 * Declares a response with no members of its own, so it carries only the fields BaseResp defines.
 */
package com.talnetor.androidutils.resp;

public class MemberInfoResp extends BaseResp {
}
