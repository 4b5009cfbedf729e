package sdk.b.a.a.b;

/**
 * Stand-in for the push SDK's task record (obfuscated sdk.b.a.a.b.o): the ids a task action is
 * reported with.
 */
public final class o {

	public String appId;
	public String appKey;
	public String messageId;
	public String taskId;
	public String msgAddress;

	public final void a(String appId) {
		this.appId = appId;
	}

	public final void f(String appKey) {
		this.appKey = appKey;
	}

	public final void c(String messageId) {
		this.messageId = messageId;
	}

	public final void d(String taskId) {
		this.taskId = taskId;
	}

	public final void e(String msgAddress) {
		this.msgAddress = msgAddress;
	}
}
