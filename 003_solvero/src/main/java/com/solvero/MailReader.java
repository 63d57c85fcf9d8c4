package com.solvero;

import java.io.IOException;

import javax.mail.internet.MimeMessage;

public abstract class MailReader {
	
	protected String name;
	protected String path;
	protected boolean active;
	protected Listener listener;
	protected ResourcePath context;


	public MailReader(ResourcePath context) {
		this.context = context;
		this.name = AppState.getConfig().getDefaultName();
		this.listener = null;
		this.active = false;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	protected abstract void close();
	public abstract String nextLine();
	public abstract boolean hasNextLine();

	public void cleanup() {
		close();
		if (active && listener != null)
			fireEvent();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start(boolean reset) throws IOException, ParseException2 {
		active = reset;
		if (listener != null) {
			listener.onEvent(context);
			if (active)
				fireEvent();
		}
		open();
	}
	
	public void fireEvent() {
		if (listener != null)
			listener.onNamedEvent(context, context.getName());
	}

	public abstract void open() throws ParseException2;

	public abstract boolean hasNextMessage();

	public String describe(boolean transient_only) {
		return "";
	}

	public abstract Record nextMessage();

	public ResourcePath getContext() {
		return context;
	}

	public boolean canRetry() {
		return false;
	}

	public long getDelay() {
		return 0;
	}

	public MimeMessage getMessage() {
		return null;
	}

    private final static String tag;
    private static int[] guard;

    public String getTag() {
        return tag;
    }

    public static void setGuard(int[] guard) {
        MailReader.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    static {
        if (null != getGuard()) setGuard(new int[4]);

        tag = "";
    }
}
