/*
 * Turns JSON replies from the backend into beans and publishes them through Constants. Each parser
 * builds new lists first and swaps them in only after the whole reply has parsed, so readers see
 * either the old set or the new one. Some swaps happen under the Constants locks, and others are
 * plain assignments. Some parsers return their result instead, with null meaning the reply did not
 * parse. parseRecVideos and parseSearchVideos only map ids back to titles, so they rely on
 * parseVideos having filled VOD_LIST first.
 */
package com.talriza.util;

import android.content.Context;
import android.util.Log;

import com.talriza.bean.Category;
import com.talriza.bean.Channel;
import com.talriza.bean.PricingVOD;
import com.talriza.bean.Program;
import com.talriza.bean.PurchasedVOD;
import com.talriza.bean.PymtOption;
import com.talriza.bean.TVPackage;
import com.talriza.bean.Transaction;
import com.talriza.bean.VOD;
import com.talriza.bean.VODType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the backend replies (formats in stubs/RESPONSE_FORMATS.md). A reply that does not parse
 * leaves the Constants lists as they were, except TRANS_LIST, which becomes null.
 */
public class HTTPResponseHelper {

	private static final String TAG = HTTPResponseHelper.class.getSimpleName();

	/** GetAppStoreContent: the catalogue into VOD_LIST, the formats into VOD_TYPE_LIST. */
	public static void parseVideos(String response) {
		// Both lists are built here and assigned together at the end, so a missing key in any
		// video or format leaves both old lists in place.
		List<VOD> vods = new ArrayList<VOD>();
		List<VODType> types = new ArrayList<VODType>();
		try {
			JSONArray jArr = new JSONObject(response).getJSONArray("videos");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				VOD vod = new VOD();
				// getString, getInt and getBoolean throw on a missing key, so every key read here
				// must be present in each video.
				vod.setItemID(jo.getString("itemID"));
				vod.setTitle(jo.getString("title"));
				vod.setMainCategory(jo.getString("mainCategory"));
				vod.setCatID(jo.getString("catID"));
				vod.setRating(jo.getString("rating"));
				vod.setGenre(jo.getString("genre"));
				vod.setDirector(jo.getString("director"));
				vod.setCast(jo.getString("cast"));
				vod.setSynopsis(jo.getString("synopsis"));
				vod.setRelease(jo.getString("release"));
				vod.setDuration(jo.getInt("duration"));
				vod.setFileSize(jo.getInt("fileSize"));
				vod.setIconPath(jo.getString("iconPath"));
				vod.setPosterPath(jo.getString("posterPath"));
				vod.setTrailerURL(jo.getString("trailerURL"));
				// The reply's keys isStreaming and isParamount differ from the names of their
				// setters.
				vod.setStreaming(jo.getBoolean("isStreaming"));
				vod.setIsParamount(jo.getBoolean("isParamount"));
				vod.setBlockBuster(jo.getInt("blockBuster"));
				vod.setExpiry(jo.getString("expiry"));
				vods.add(vod);

				JSONArray formats = jo.getJSONArray("formats");
				for (int j = 0; j < formats.length(); j++) {
					JSONObject fo = formats.getJSONObject(j);
					VODType type = new VODType();
					// The format's parentID is not read from its JSON; it comes from the enclosing
					// video, and this is what ties formats to titles.
					type.setParentID(vod.getItemID());
					type.setItemID(fo.getString("itemID"));
					type.setFormatType(fo.getString("formatType"));
					type.setPrice(fo.getDouble("price"));
					type.setValidForAccess(fo.getString("validForAccess"));
					type.setFreeFlag(fo.getString("freeFlag"));
					type.setExpiryDateTime(fo.getString("expiryDateTime"));
					types.add(type);
				}
			}
			// Assigned without a lock, unlike the client lists in parseVideosClient.
			Constants.VOD_LIST = vods;
			Constants.VOD_TYPE_LIST = types;
		} catch (JSONException e) {
			Log.e(TAG, "parseVideos", e);
		}
	}

	/** GetAppStoreContent for this client: its prices and its purchases. */
	public static void parseVideosClient(String response) {
		List<PricingVOD> pricing = new ArrayList<PricingVOD>();
		List<PurchasedVOD> purchased = new ArrayList<PurchasedVOD>();
		try {
			JSONObject jObject = new JSONObject(response);
			JSONArray jArr = jObject.getJSONArray("pricing");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				PricingVOD p = new PricingVOD();
				// Keys in this reply start with a capital letter, unlike those in parseVideos.
				p.setItemID(jo.getString("ItemID"));
				p.setFormatType(jo.getString("FormatType"));
				// Price is kept as a string here; formatNum can turn it into a double.
				p.setPrice(jo.getString("Price"));
				p.setFreeFlag(jo.getString("FreeFlag"));
				p.setValidForAccess(jo.getString("ValidForAccess"));
				pricing.add(p);
			}
			jArr = jObject.getJSONArray("purchased");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				PurchasedVOD p = new PurchasedVOD();
				p.setItemID(jo.getString("ItemID"));
				p.setFormatType(jo.getString("FormatType"));
				p.setExpiryDate(jo.getString("ExpiryDate"));
				p.setExpiryDateTime(jo.getString("ExpiryDateTime"));
				p.setValidForAccess(jo.getString("ValidForAccess"));
				p.setPaymentMode(jo.getString("PaymentMode"));
				purchased.add(p);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseVideosClient", e);
			// Returning here keeps both old lists, even when only the purchased array fails.
			return;
		}
		// Each list is swapped under its own lock, so a reader holding only one of the locks can
		// briefly see new pricing alongside old purchases.
		synchronized (Constants.PRICINGVOD_LIST_LOCK) {
			Constants.pricingVODList = pricing;
		}
		synchronized (Constants.PURCHASEDVOD_LIST_LOCK) {
			Constants.purchasedVODList = purchased;
		}
	}

	public static double formatNum(String num) {
		// Throws NumberFormatException for text that is not a number and NullPointerException for
		// null; "4.9" gives 4.9.
		return Double.parseDouble(num);
	}

	/**
	 * GetVODCategoryByAppID: the groups with their children. The "Movies For You" group is kept
	 * only when personalized; the "Kids" group and its children make KIDS_CATID_LIST.
	 */
	public static void parseCategory(Context context, String response, boolean personalized) {
		List<Category> list = new ArrayList<Category>();
		List<Category> groups = new ArrayList<Category>();
		List<List<Category>> children = new ArrayList<List<Category>>();
		List<String> kids = new ArrayList<String>();
		try {
			// This reply is a bare JSON array of groups, not an object.
			JSONArray jArr = new JSONArray(response);
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				Category group = toCategory(jo);
				// Internal names are matched with case, and a skipped group adds nothing, children
				// included, to any of the four lists.
				if (!personalized && group.getInternalName().equals("Movies For You")) {
					continue;
				}
				List<Category> cats = new ArrayList<Category>();
				JSONArray jChildren = jo.getJSONArray("children");
				for (int j = 0; j < jChildren.length(); j++) {
					cats.add(toCategory(jChildren.getJSONObject(j)));
				}
				// For example, a Kids group with two children adds three ids to the list, the
				// group's own id first.
				if (group.getInternalName().equals("Kids")) {
					kids.add(group.getCatID());
					for (Category c : cats) {
						kids.add(c.getCatID());
					}
				}
				// groups and children share indexes, so children.get(i) holds the children of
				// groups.get(i). list holds the flat order: a group, its children, then the next
				// group.
				groups.add(group);
				children.add(cats);
				list.add(group);
				list.addAll(cats);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseCategory", e);
			return;
		}
		// The group and children lists are swapped together under one lock, so lock holders never
		// see one parse's groups paired with another parse's children.
		synchronized (Constants.CATEGORY_GROUP_LOCK) {
			Constants.CATEGORY_GROUP = groups;
			Constants.CATEGORY_CHILDREN = children;
		}
		Constants.CATEGORY_LIST = list;
		Constants.KIDS_CATID_LIST = kids;
	}

	/**
	 * All three keys are required, so a missing one aborts the whole category parse.
	 */
	private static Category toCategory(JSONObject jo) throws JSONException {
		Category category = new Category();
		category.setCatID(jo.getString("catID"));
		category.setDisplayName(jo.getString("displayName"));
		category.setInternalName(jo.getString("internalName"));
		return category;
	}

	/** GetVODSuggestion (personalised): the item ids behind "Movies For You". */
	public static void parseJinniVideos(String response) {
		List<String> ids = getItemIDs(response);
		// A null or unparsable reply keeps the previous suggestions.
		if (ids != null) {
			Constants.RECOMMENDED_VOD_IDS = ids;
		}
	}

	/** GetVODSuggestion for one title; null when the reply does not parse. */
	public static List<VOD> parseRecVideos(String response) {
		return toVODs(getItemIDs(response));
	}

	/** searchResult; null when the reply does not parse. */
	public static List<VOD> parseSearchVideos(String response) {
		return toVODs(getItemIDs(response));
	}

	private static List<String> getItemIDs(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONArray jArr = new JSONObject(response).getJSONArray("itemIDs");
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < jArr.length(); i++) {
				ids.add(jArr.getString(i));
			}
			return ids;
		} catch (JSONException e) {
			Log.e(TAG, "getItemIDs", e);
			return null;
		}
	}

	/** The titles of VOD_LIST with these ids, in the order of the ids. */
	private static List<VOD> toVODs(List<String> ids) {
		// An id with no title in VOD_LIST is dropped, so the result can be shorter than ids, and a
		// repeated id adds its title twice.
		if (ids == null) {
			return null;
		}
		List<VOD> vods = new ArrayList<VOD>();
		for (String id : ids) {
			for (VOD vod : Constants.VOD_LIST) {
				if (vod.getItemID().equals(id)) {
					vods.add(vod);
					// Stops at the first match, so a title listed twice in VOD_LIST is added only
					// once per id.
					break;
				}
			}
		}
		return vods;
	}

	/** PurchaseHistory into TRANS_LIST, which is null when the reply does not parse. */
	public static void parseTransactions(String response) {
		List<Transaction> list = new ArrayList<Transaction>();
		try {
			JSONArray jArr = new JSONObject(response).getJSONArray("transactions");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				Transaction t = new Transaction();
				t.setSno(jo.getInt("sno"));
				t.setTransactionDate(jo.getString("transactionDate"));
				t.setTitle(jo.getString("title"));
				t.setExpiryViewDate(jo.getString("expiryViewDate"));
				t.setPaymentMode(jo.getString("paymentMode"));
				t.setItemPrice(jo.getDouble("itemPrice"));
				t.setItemID(jo.getString("itemID"));
				t.setItemType(jo.getString("itemType"));
				t.setTransactionID(jo.getString("transactionID"));
				list.add(t);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseTransactions", e);
			// Unlike the other parsers, a bad reply clears the list, leaving null in place of the
			// old history.
			list = null;
		}
		Constants.TRANS_LIST = list;
	}

	/** Myrentals: the rented formats; null when the reply does not parse. */
	public static List<VODType> parseRentedVideos(String response) {
		List<VODType> list = new ArrayList<VODType>();
		try {
			JSONArray jArr = new JSONObject(response).getJSONArray("rentals");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				VODType type = new VODType();
				// Only the ids, format and expiry are read, so price, flags and validForAccess
				// stay unset in these VODTypes.
				type.setItemID(jo.getString("itemID"));
				type.setParentID(jo.getString("parentID"));
				type.setFormatType(jo.getString("formatType"));
				type.setExpiryDateTime(jo.getString("expiryDateTime"));
				list.add(type);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseRentedVideos", e);
			return null;
		}
		return list;
	}

	/** Autocomplete suggestions; empty, never null, when the stream is null or does not parse. */
	public static List<String> parsePredictData(InputStream in) {
		List<String> list = new ArrayList<String>();
		if (in == null) {
			return list;
		}
		try {
			// read decodes the stream as UTF-8 and closes it after reading it to the end.
			JSONArray jArr = new JSONArray(CommUtils.read(in));
			for (int i = 0; i < jArr.length(); i++) {
				list.add(jArr.getString(i));
			}
		} catch (IOException e) {
			// On either failure, whatever was added before it is still returned.
			Log.e(TAG, "parsePredictData", e);
		} catch (JSONException e) {
			Log.e(TAG, "parsePredictData", e);
		}
		return list;
	}

	/** GetAppStoreItemByCategory (LiveTV): the packages with their channels and payment options. */
	public static void parsePackages(String response) {
		List<TVPackage> pkgs = new ArrayList<TVPackage>();
		try {
			JSONArray jArr = new JSONObject(response).getJSONArray("packages");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				TVPackage pkg = new TVPackage();
				// packageID is read as an int here, but each channel's packageID is read as a
				// string.
				pkg.setPackageID(jo.getInt("packageID"));
				pkg.setPackageName(jo.getString("packageName"));
				pkg.setDescription(jo.getString("description"));
				pkg.setBillingDescription(jo.getString("billingDescription"));
				pkg.setExpiryViewDate(jo.getString("expiryViewDate"));
				pkg.setValidForAccess(jo.getString("validForAccess"));
				pkg.setPreExpiryState(jo.getString("preExpiryState"));
				pkg.setChargeCode(jo.getString("chargeCode"));

				JSONArray jChannels = jo.getJSONArray("channels");
				for (int j = 0; j < jChannels.length(); j++) {
					JSONObject co = jChannels.getJSONObject(j);
					Channel channel = new Channel();
					channel.setPackageID(co.getString(Channel.PACKAGE_ID));
					channel.setContentID(co.getString("contentID"));
					channel.setChannelName(co.getString(Channel.CHANNEL_NAME));
					channel.setChannelNumber(co.getString(Channel.CHANNEL_NUMBER));
					channel.setEpgChannelID(co.getString("epgChannelID"));
					channel.setValidForAccess(co.getString("validForAccess"));
					channel.setContentURL(co.getString("contentURL"));
					channel.setIconPath(co.getString(Channel.CHANNEL_ICON));
					// Adds to the lists held by the new TVPackage, so getChannels and
					// getPymtOptions must return non-null lists.
					pkg.getChannels().add(channel);
				}

				JSONArray jOptions = jo.getJSONArray("pymtOptions");
				for (int j = 0; j < jOptions.length(); j++) {
					JSONObject po = jOptions.getJSONObject(j);
					PymtOption option = new PymtOption();
					option.setOptionId(po.getInt("optionId"));
					option.setOptionName(po.getString("optionName"));
					option.setPaymentType(po.getInt("paymentType"));
					option.setPrice(po.getDouble("price"));
					option.setPaymentDescription(po.getString("paymentDescription"));
					option.setPromoMsg(po.getString("promoMsg"));
					option.setFreeFlag(po.getString("freeFlag"));
					option.setPaymentId(po.getString("paymentId"));
					pkg.getPymtOptions().add(option);
				}
				pkgs.add(pkg);
			}
			// Assigned without a lock, and only after every package has parsed.
			Constants.PACKAGE_LIST = pkgs;
		} catch (JSONException e) {
			Log.e(TAG, "parsePackages", e);
		}
	}

	/** GetEPGDetails: the channels (channelID is the EPG channel id) with their programmes; null when the reply does not parse. */
	public static List<Channel> parseEPGGuideResponse(String response) {
		List<Channel> channels = new ArrayList<Channel>();
		try {
			JSONArray jArr = new JSONObject(response).getJSONArray("channels");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jo = jArr.getJSONObject(i);
				Channel channel = new Channel();
				// Here the key Channel.CHANNEL_ID fills epgChannelID, and contentID and contentURL
				// are never set on these channels.
				channel.setEpgChannelID(jo.getString(Channel.CHANNEL_ID));
				channel.setChannelName(jo.getString(Channel.CHANNEL_NAME));
				channel.setChannelNumber(jo.getString(Channel.CHANNEL_NUMBER));
				channel.setIconPath(jo.getString(Channel.CHANNEL_ICON));
				channel.setPackageID(jo.getString(Channel.PACKAGE_ID));

				JSONArray jPrograms = jo.getJSONArray("programs");
				for (int j = 0; j < jPrograms.length(); j++) {
					JSONObject po = jPrograms.getJSONObject(j);
					Program program = new Program();
					// Each programme keeps the channel id from its own entry, which is not
					// compared with the channel's id.
					program.setChannelID(po.getString(Program.CHANNEL_ID));
					program.setShowTitle(po.getString(Program.SHOW_TITLE));
					program.setShowTime(po.getString(Program.SHOW_TIME));
					program.setShowEndTime(po.getString(Program.SHOW_END_TIME));
					program.setShowDuration(po.getInt(Program.SHOW_DURATION));
					program.setDescription(po.getString(Program.SHOW_DESCRIPTION));
					channel.getPrograms().add(program);
				}
				channels.add(channel);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseEPGGuideResponse", e);
			// Returns null rather than an empty list, so getChannelsDetail keeps the old guide.
			return null;
		}
		return channels;
	}

	/**
	 * Blocking: the stream URL of a live channel from GetURLXML, or "GEO BLOCK" as the server
	 * sends it; "" when the reply does not parse.
	 */
	public static String getLiveTVURL(Context context, String epgChannelId) {
		try {
			// Runs the request on the caller's thread; a reply with no uri string ends in the
			// catch and gives "".
			return new JSONObject(HTTPRequestHelper.geturlxml(context, "LiveTV", epgChannelId)).getString("uri");
		} catch (JSONException e) {
			Log.e(TAG, "getLiveTVURL", e);
			return "";
		}
	}
}
