package com.dralatro.Q.babyplan.service;

import com.dralatro.Q.api.NetCallback;

/**
 * Network callback tied to a BaseNotificationService. Both its progress and success handlers are
 * empty, so the request's results are ignored.
 */
class NotificationImageCallback extends NetCallback {

	final BaseNotificationService owner ;

	NotificationImageCallback(BaseNotificationService paramBaseNotificationService)
	{
		owner = paramBaseNotificationService;
	}

	@Override
	public void onProgress(long current, long total){}

	@Override
	public void onSuccess(Object instance){}
}
