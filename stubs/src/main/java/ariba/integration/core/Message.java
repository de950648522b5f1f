/* Stand-in for the procurement application's integration API (not served by any registry): a message. */
package ariba.integration.core;

import java.util.Map;

/** A message of one configuration, with its request, subscribe, reply and error data. */
public class Message {
    private final MessageConfiguration configuration;
    private Map requestData;
    private Map requestMessageParamData;
    private Map replyMessageParamData;
    private Map userInfo;
    private Object subscribeData;
    private Object replyData;
    private Object errorData;

    public Message(MessageConfiguration configuration) { this.configuration = configuration; }

    public MessageConfiguration getMessageConfiguration() { return configuration; }
    public String getTopic() { return configuration.getTopicName(); }
    public int getMessageType() { return configuration.getMessageDefinition().getMessageType(); }
    public Map getRequestData() { return requestData; }
    public void setRequestData(Map m) { requestData = m; }
    public Map getRequestMessageParamData() { return requestMessageParamData; }
    public void setRequestMessageParamData(Map m) { requestMessageParamData = m; }
    public Map getReplyMessageParamData() { return replyMessageParamData; }
    public void setReplyMessageParamData(Map m) { replyMessageParamData = m; }
    public Map getUserInfo() { return userInfo; }
    public void setUserInfo(Map m) { userInfo = m; }
    public Object getSubscribeData() { return subscribeData; }
    public void setSubscribeData(Object o) { subscribeData = o; }
    public Object getReplyData() { return replyData; }
    public void setReplyData(Object o) { replyData = o; }
    public Object getErrorData() { return errorData; }
    public String toString() { return "Message(" + getTopic() + ")"; }
}
