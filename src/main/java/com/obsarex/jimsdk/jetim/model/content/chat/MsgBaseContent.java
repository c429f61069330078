package com.obsarex.jimsdk.jetim.model.content.chat;

import java.io.Serializable;

/**
 * The base of every message's content.
 */
public class MsgBaseContent implements Serializable {
}
