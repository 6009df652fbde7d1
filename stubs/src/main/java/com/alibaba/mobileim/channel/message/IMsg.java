// Stand-in for the Alibaba OpenIM SDK's IMsg: marker of the SDK's own message objects.
package com.alibaba.mobileim.channel.message;

public interface IMsg {
}
