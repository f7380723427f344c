/*
 * Static wrappers over the DRM core's URL white list. Each call first fetches the core client
 * through DxDrmCore.DxDrmCoreClient_Get, then forwards to GetWhiteList(). add and delete throw
 * DrmGeneralFailureException carrying the failing status from either step. contains and getItems
 * never throw when fetching the client fails and return false or an empty array instead.
 */
package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

final class DxWhiteList {

	public static final void add(String url) throws DrmGeneralFailureException
	{
		EDxDrmStatus result = EDxDrmStatus.DX_DRM_SUCCESS;
		// Out-parameter: the callee stores the client in slot 0, read as client[0] after a
		// successful status.
		IDxDrmCoreClient[] client = { null };

		result = DxDrmCore.DxDrmCoreClient_Get(client);
		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
			throw new DrmGeneralFailureException(result);

		result = client[0].GetWhiteList().Add(url);
		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
			throw new DrmGeneralFailureException(result);
	}

	public static final boolean contains(String url)
	{
		EDxDrmStatus result = EDxDrmStatus.DX_DRM_SUCCESS;
		IDxDrmCoreClient[] client = { null };

		result = DxDrmCore.DxDrmCoreClient_Get(client);
		boolean retVal = false;
		if (result == EDxDrmStatus.DX_DRM_SUCCESS)
			retVal = client[0].GetWhiteList().Contains(url);
		return retVal;
	}

	public static final void delete(String url) throws DrmGeneralFailureException
	{
		EDxDrmStatus result = EDxDrmStatus.DX_DRM_SUCCESS;
		IDxDrmCoreClient[] client = { null };

		result = DxDrmCore.DxDrmCoreClient_Get(client);
		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
			throw new DrmGeneralFailureException(result);

		result = client[0].GetWhiteList().Delete(url);
		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
			throw new DrmGeneralFailureException(result);
	}

	public static final String[] getItems()
	{
		EDxDrmStatus result = EDxDrmStatus.DX_DRM_SUCCESS;
		IDxDrmCoreClient[] client = { null };

		String retVal[] = {};
		result = DxDrmCore.DxDrmCoreClient_Get(client);
		if (result != EDxDrmStatus.DX_DRM_SUCCESS)
			retVal = new String[0];
		else
		{
		
			// The count is narrowed to int and the list is fetched again for each index; a count
			// of 0 returns an empty array.
			int _GetCount = (int) client[0].GetWhiteList().GetCount();
			retVal = new String[_GetCount];
			for (int i=0; i<_GetCount; ++i)
			{
				retVal[i] = client[0].GetWhiteList().GetAt(i);
			}
		}
		return retVal;
	}
}
