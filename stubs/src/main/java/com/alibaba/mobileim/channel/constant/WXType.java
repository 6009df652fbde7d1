// Stand-in for the Alibaba OpenIM SDK's WXType: input-status states and tribe system message types.
package com.alibaba.mobileim.channel.constant;

public class WXType {

    public enum WXInpuState {
        inputText, inputPicture, inputAudio, inputStop
    }

    public enum WXTribeMsgType {
        updateMemberNick(24);

        private final int value;

        WXTribeMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
