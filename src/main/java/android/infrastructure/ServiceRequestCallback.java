/*
 * Gives HttpInvokeEngine a way to renew the access token: dispatch starts AccessTokenTask, which
 * authenticates in the background and replays the engine call with the new token.
 */
package android.infrastructure;

import android.core.HttpInvokeEngine;
import android.core.InvokeParams;
import android.core.RequestHandler;

class ServiceRequestCallback implements RequestHandler
{
	final NotificationService service;

	ServiceRequestCallback(NotificationService service)
	{
		this.service = service;
	}

	@Override
	public void dispatch(HttpInvokeEngine engine, InvokeParams invokeParams)
	{
		new AccessTokenTask(engine, invokeParams).execute();
	}
}
