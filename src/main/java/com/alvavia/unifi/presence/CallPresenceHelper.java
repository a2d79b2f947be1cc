/*
 * Turns SIP profile, buddy and call data from a SipManager into the strings, presence table and
 * photos the UI shows. Everything is static. presenceCache maps a SIP user part to a
 * CachedPresence, and photoCache maps a photo id to a BitmapHolder. Name and photo lookups chain
 * through both caches by parsing remote URIs with extractSipUser, extractDisplayName and
 * extractHost. loadStrings must run before getStateLabel or getCallLabel are used, because the
 * label arrays and conferenceText start out null. Caught failures of remote calls leave empty
 * strings, partial collections or null rather than an exception.
 */
package com.alvavia.unifi.presence;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.uvp.R;

import java.util.HashSet;

public class CallPresenceHelper
{
    /**
     * LruCache counts each entry as size 1 by default, so this holds at most 65,536 presences
     * before evicting the least recently used.
     */
    final static LruCache presenceCache = new LruCache(65536);
    final static BitmapCache photoCache = new BitmapCache(256*(1024*1024));

    /**
     * Indexed by call state 0 to 6 and media status 0 to 4, in the order loadStrings fills them.
     */
    static final String[] callStateLabels = new String[7];
    static final String[] mediaStatusLabels = new String[5];
    static String conferenceText;

    public static String buildSipUri(SipProfileInfo profile)
    {
        // Stays empty if the remote call throws, because the assignment happens only after the
        // whole string is built. Otherwise server s and display name d give sip:s@d.
        String uri = "";

        try
        {
            uri = "sip:"+profile.getServer()+"@"+profile.getDisplayName();
        }
        catch(RemoteException e)
        {
        }

        return uri;
    }

    public static String formatBuddyUri(SipManager sipService,int nPos)
    {
        String buddy = "";

        SipProfileInfo profile = sipService.getProfileInfoAt(nPos);
        if (profile != null)
            buddy = buildSipUri(profile);

        return buddy;
    }

    public static String extractSipUser(String uri)
    {
        String user = "";
        // Uses the last scheme marker, so for "Bob" <sip:1001@h> the user part is 1001. Text with
        // no ':' before an '@', such as 1001@h, yields an empty string.
        int sipStart = uri.lastIndexOf("sip:");
        if (sipStart >= 0)
            uri = uri.substring(sipStart);

        else
        {
            // Checked only when sip: is absent, since sips: does not contain sip:.
            int sipsStart = uri.lastIndexOf("sips:");
            if (sipsStart >= 0)
                uri = uri.substring(sipsStart);
        }

        int namePos = uri.indexOf(':');
        int colPos = uri.indexOf('@',namePos+1);
        if ((namePos>=0) && (colPos>=0))
            user = uri.substring(namePos+1,colPos);

        return user;
    }

    public static String getActiveBuddyAddress(SipManager sipService)
    {
        String buddy = "";
        // A null service gives -1, and the range check short-circuits before the service is used.
        int nActiveId = (sipService==null)? -1 : sipService.getDefaultProfileIndex();
        if ((nActiveId >= 0) && (nActiveId < sipService.getProfileCount()))
            buddy = formatBuddyUri(sipService,nActiveId);

        return buddy;
    }

    public static int findBuddyIndex(SipManager sipService,String buddyAddress)
    {
        int nIdx = -1;

        if ((sipService != null) && (!TextUtils.isEmpty(buddyAddress)))
        {
            // A linear scan comparing against formatBuddyUri for each index. The first equal
            // profile wins, and a null profile formats as empty and never matches.
            for (int cc=0; cc < sipService.getProfileCount(); cc++)
                if (TextUtils.equals(buddyAddress,formatBuddyUri(sipService,cc)))
                {
                    nIdx = cc;
                    break;
                }
        }

        return nIdx;
    }

    public static String lookupBuddyName(SipManager sipService,String buddyAddress)
    {
        String result = "";

        if ((sipService != null) && (!TextUtils.isEmpty(buddyAddress)))
        {
            for (int cc=0; cc < sipService.getProfileCount(); cc++)
                if (TextUtils.equals(buddyAddress,formatBuddyUri(sipService,cc)))
                {
                    // Uses the same matching rule as findBuddyIndex but returns
                    // getBuddyDisplayName of the match, which is the profile's getRealm value.
                    result = getBuddyDisplayName(sipService,cc);
                    break;
                }
        }

        return result;
    }

    public static String getBuddyDisplayName(SipManager sipService,int nProfilePos)
    {
        String buddyName = "";

        SipProfileInfo profile = sipService.getProfileInfoAt(nProfilePos);
        if (profile == null)
            return buddyName;

        try
        {
            buddyName = profile.getRealm();
        }
        catch(RemoteException e)
        {
        }

        return buddyName;
    }

    public static String getAccountAddress(SipManager sipService)
    {
        String proxyUrl = "";
        SipProfileInfo profile = sipService.getDefaultProfile();
        try
        {
            // A missing default profile gives an empty string.
            proxyUrl = (profile==null)? "" : profile.getDisplayName();
        }
        catch(RemoteException e)
        {
        }

        return proxyUrl;
    }

    public static String getBuddyAddressAt(SipManager sipService,int nPos)
    {
        String proxyUrl = "";

        SipProfileInfo profile = sipService.getProfileInfoAt(nPos);
        try
        {
            proxyUrl = (profile==null)? "" : profile.getDisplayName();
        }
        catch(RemoteException e)
        {
        }

        return proxyUrl;
    }

    public static String getStateLabel(int duration,int nStatus)
    {
        String stateLabel = "";

        // duration is used as an index into callStateLabels, not as a time. Duration 5 with status
        // 1 yields callStateLabels[5] + mediaStatusLabels[1]. Any out-of-range pair yields an
        // empty string.
        if ((duration >= 0) && (duration < callStateLabels.length)
            && (nStatus >= 0) && (nStatus < mediaStatusLabels.length))
            stateLabel = callStateLabels[duration] + mediaStatusLabels[nStatus];

        return stateLabel;
    }

    public static String getCallLabel(ISipCallGroupInfo groupCall,ISipCallInfo call)
    {
        String stateLabel;

        // A group call always yields conferenceText and ignores call.
        if (groupCall != null)
            stateLabel = conferenceText;

        else
        {
            if (call != null)
            {
                try
                {
                    // For direction 1 the media index is getCallStateFor(0); any other direction
                    // uses 1. Returning here skips the fallback below.
                    return getStateLabel(call.getDuration(),(1==call.getDirection())? call.getCallStateFor(0) : 1);
                }
                catch(Exception e)
                {
                }
            }

            // Reached for a null call or after an exception: call-state label 0 combined with
            // media label 4.
            stateLabel = getStateLabel(0,4);
        }

        return stateLabel;
    }

    public static String getDisplayName(SipManager sipService,ISipCallGroupInfo info,ISipCallInfo call)
    {
        String displayName = "";

        if (info != null)
        {
            StringBuilder displayBuilder = new StringBuilder();
            try
            {
                // Members are joined with ", ". An exception stops the loop but keeps the names
                // already appended.
                for (int cc=0; cc < info.getGroupSize();cc++)
                {
                    if (cc>0)
                        displayBuilder.append(", ");

                    ISipCallInfo call2 = sipService.getCallInfoById(info.getGroupCallAt(cc));
                    displayBuilder.append(extractDisplayName(call2.getRemoteUri()));
                }
            }
            catch(Exception e)
            {
            }

            displayName = displayBuilder.toString();
        }

        else if (call != null)
        {
            try
            {
                // A single call gives only the SIP user part, not the quoted display name.
                displayName = extractSipUser(call.getRemoteUri());
            }
            catch(Exception e)
            {
            }
        }

        return displayName;
    }

    public static String getHost(SipManager sipService,ISipCallInfo call)
    {
        String displayName = "";

        if (call != null)
        {
            try
            {
                displayName = extractHost(call.getRemoteUri());
            }
            catch(Exception e)
            {
            }
        }

        return displayName;
    }

    public static String getPrimaryNameDisplay(SipManager sipService,ISipCallGroupInfo groupCall,ISipCallInfo call,boolean checkStates)
    {
        String displayName = "";

        if (groupCall != null)
        {
            StringBuilder displayBuilder = new StringBuilder();

            try
            {
                for (int cc=0; cc < groupCall.getGroupSize();cc++)
                {
                    if (cc>0)
                        displayBuilder.append(", ");

                    ISipCallInfo call2 = sipService.getCallInfoById(groupCall.getGroupCallAt(cc));
                    String remoteUri = call2.getRemoteUri();
                    // A cached presence for the member's SIP user overrides the name parsed from
                    // its URI.
                    CachedPresence presence = getCachedPresence(extractSipUser(remoteUri));
                    if ((presence != null) && (presence.presence != null))
                        displayBuilder.append(presence.presence.displayName);

                    else
                        displayBuilder.append(extractDisplayName(remoteUri));
                }
            }
            catch(Exception e)
            {
            }

            displayName = displayBuilder.toString();
        }

        else if (call != null)
        {
            try
            {
                if (checkStates)
                {
                    // With checkStates set, a non-empty transport string wins over any name. A
                    // null one throws, is caught, and the result is empty.
                    displayName = call.getTransport();
                    if (!displayName.equals(""))
                        return displayName;
                }

                String remoteUri = call.getRemoteUri();
                CachedPresence presence = getCachedPresence(extractSipUser(remoteUri));
                if ((presence != null) && (presence.presence != null))
                    return presence.presence.displayName;

                return extractDisplayName(remoteUri);
            }

            catch(Exception e)
            {
            }

            // Reached only through an exception, since every path inside the try returns.
            displayName = "";
        }

        return displayName;
    }

    public static String getPrimaryName(SipManager sipService,ISipCallGroupInfo groupCall,ISipCallInfo call)
    {
        return getPrimaryNameDisplay(sipService,groupCall,call,false);
    }

    public static CachedPresence getCachedPresence(String sipUri)
    {
        return (CachedPresence)presenceCache.get(sipUri);
    }

    public static Bitmap getPresencePhoto(SipManager sipService,ISipCallGroupInfo groupCall,ISipCallInfo call)
    {
        Bitmap photo = null;

        CachedPresence presence = null;
        try
        {
            // groupCall is not used. A null call throws here, is caught, and the result is null.
            presence = getCachedPresence(extractSipUser(call.getRemoteUri()));
        }
        catch(Exception e)
        {
        }

        if ((presence != null) && (presence.presence != null))
        {
            // The cached AlertInfo's id keys photoCache, boxed to Long as in cachePhoto, so both
            // use the same key type.
            BitmapHolder photoEntry = getPhotoEntry(presence.presence.id);
            if ((photoEntry != null) && (photoEntry.bitmap != null))
                photo = photoEntry.bitmap;
        }

        return photo;
    }

    public static BitmapHolder getPhotoEntry(long photoId)
    {
        return (BitmapHolder)photoCache.get(photoId);
    }

    public static HashSet getBuddyAddresses(SipManager sipService,int nProfilePos)
    {
        HashSet assocBuddies = new HashSet();

        SipProfileInfo profile = sipService.getProfileInfoAt(nProfilePos);

        if (profile!=null)
        {
            try
            {
                // getStatus serves as the buddy count for this profile. A RemoteException partway
                // keeps the addresses gathered so far, and the set drops duplicate URIs.
                for (int cc = 0; cc<profile.getStatus(); cc++)
                {
                    ISipBuddyInfo buddy = profile.getProfile(cc);
                    assocBuddies.add(buddy.getUri());
                }
            }
            catch(RemoteException e)
            {
            }
        }

        return assocBuddies;
    }

    public static Table buildPresenceTable(SipManager sipService)
    {
        Table presenceTable = HashBasedTable.create();

        try
        {
            if (sipService != null)
            {
                for (int cc = 0; cc < sipService.getProfileCount(); cc++)
                {
                    SipProfileInfo profile = sipService.getProfileInfoAt(cc);
                    // The row is the profile's formatBuddyUri and the column is the buddy URI. A
                    // repeated pair overwrites the earlier status, and a RemoteException returns
                    // the partial table.
                    for (int dd = 0; dd < profile.getStatus(); dd++)
                    {
                        String pName = formatBuddyUri(sipService,cc);
                        ISipBuddyInfo buddy = profile.getProfile(dd);
                        int presence = BlfBuddy.presenceStatus(buddy.getTimestamp(),buddy.getGroup());
                        presenceTable.put(pName,buddy.getUri(),presence);
                    }
                }
            }
        }
        catch(RemoteException e)
        {
        }

        return presenceTable;
    }

    public static void clearPresenceCache()
    {
        presenceCache.evictAll();
    }

    public static void cachePresence(String bName,AlertInfo presence)
    {
        // A null name is ignored. A null presence is still stored, wrapped, and readers check for
        // it.
        if (bName != null)
        {
            CachedPresence cache = new CachedPresence(presence);
            presenceCache.put(bName,cache);
        }
    }

    public static void cachePhoto(long photoId,Bitmap bitmap)
    {
        BitmapHolder entry = new BitmapHolder(bitmap);
        photoCache.put(photoId,entry);
    }

    public static boolean isNameChanged(SipManager sipService,ISipCallGroupInfo groupCall,ISipCallInfo call)
    {
        String oldName = getDisplayName(sipService,groupCall,call);
        String newName = getPrimaryName(sipService,groupCall,call);
        // Compares the plain parsed name with the cache-aware one. Remote URI "Bob" <sip:1001@h>
        // with no cached presence gives 1001 versus Bob, so the result is true.
        return !(oldName.equals(newName));
    }

    public static String extractDisplayName(String sipURI)
    {
        String name = "";
        int sipStart = sipURI.indexOf('"');
        int sipEnd = sipURI.indexOf('"',sipStart+1);

        // Needs two double quotes. A single quote makes sipEnd -1 and falls back to the SIP user
        // part.
        if ((sipStart>=0) && (sipEnd>=0))
            name = sipURI.substring(sipStart+1,sipEnd);

        else
            name = extractSipUser(sipURI);

        return name;
    }

    public static String extractHost(String sipURI)
    {
        String name = "";
        int sipStart = sipURI.indexOf('@');
        int sipEnd = sipURI.indexOf('>',sipStart+1);

        // Takes the text between the first '@' and the next '>'. <sip:1001@h> gives h, while a URI
        // with no '>' after the '@' gives an empty string.
        if ((sipStart>=0) && (sipEnd>=0))
            name = sipURI.substring(sipStart+1,sipEnd);

        return name;
    }

    public static String getBuddyNote(SipManager sipService,int nProfilePos)
    {
        String buddyNote = "";

        SipProfileInfo profile = sipService.getProfileInfoAt(nProfilePos);
        if (profile == null)
            return buddyNote;

        buddyNote = "";
        try
        {
            // Returns the profile's getContact value, or an empty string if the call throws.
            buddyNote = profile.getContact();
        }
        catch(RemoteException e)
        {
        }

        return buddyNote;
    }

    public static void loadStrings(Context context)
    {
        // Must run before any label lookup. Until then the arrays hold null, and getStateLabel
        // would join those nulls into its result.
        conferenceText = context.getString(R.string.call_state_conference);
        callStateLabels[0] = context.getString(R.string.call_state_unknown);
        callStateLabels[1] = context.getString(R.string.call_state_calling);
        callStateLabels[2] = context.getString(R.string.call_state_incoming);
        callStateLabels[3] = context.getString(R.string.call_state_early);
        callStateLabels[4] = context.getString(R.string.call_state_connecting);
        callStateLabels[5] = context.getString(R.string.call_state_confirmed);
        callStateLabels[6] = context.getString(R.string.call_state_disconnected);

        mediaStatusLabels[0] = context.getString(R.string.media_status_none);
        mediaStatusLabels[1] = context.getString(R.string.media_status_active);
        mediaStatusLabels[2] = context.getString(R.string.media_status_local_hold);
        mediaStatusLabels[3] = context.getString(R.string.media_status_remote_hold);
        mediaStatusLabels[4] = context.getString(R.string.media_status_error);
    }
}
