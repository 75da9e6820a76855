/*
 * Holds the web service base URL and the relative paths the app uses for REST calls and in-app web
 * pages. The base URL is read once from properties, and each getter returns a fixed path without a
 * leading slash, meant to be appended to that base URL. The only computed path is the news feed,
 * which adds the device language as a prefix; the rest are string constants grouped by service.
 */
package net.callalin.util;

import net.callalin.common.ApplicationManager;

/**
 * web view and rest call paths
 */
public class WebViewAndRestUrls {

    /**
     * Read once from the webserviceBaseUrl property when the class is first used; nothing in this
     * class assigns it again.
     */
    private static String BaseUrl = PropertyUtils
            .loadProperty("webserviceBaseUrl");

    /**
     * get the base url
     * 
     * @return
     */
    public static String getBaseUrl() {
        // StringUtil uses this value both as a prefix to strip from image paths and as the start
        // of full profile image URLs. It adds "files/..." straight after it, so the value has to
        // end with a slash for those URLs to form correctly.
        return BaseUrl;
    }

    /**
     * Album and photo endpoints all sit under rest/album-services, covering creating, loading,
     * deleting and marking a profile picture.
     */
    public static String getRestAddAlbum() {
        return "rest/album-services/addAlbum";
    }

    public static String getRestLoadAlbums() {
        return "rest/album-services/loadAlbums";
    }

    public static String getRestLoadAlbumPhotos() {
        return "rest/album-services/loadAlbumPhotos";
    }

    public static String getRestLoadAlbumPhotosByPhotoId() {
        return "rest/album-services/loadAlbumPhotosByPhotoId";
    }

    public static String getRestLoadSingleAlbum() {
        return "rest/album-services/loadAlbum";
    }

    /**
     * Single-item loaders use a different service root for each kind: account-services for
     * accounts, event/wall for events and group for groups.
     */
    public static String getRestLoadSingleAccount() {
        return "rest/account-services/loadAccount";
    }

    public static String getRestLoadSinglePhoto() {
        return "rest/album-services/loadPhoto";
    }

    public static String getRestLoadSingleEvent() {
        return "rest/event/wall/loadEventBasicInfo";
    }

    public static String getRestLoadSingleGroup() {
        return "rest/group/loadGroup";
    }

    public static String getRestMarkPhotoAsProfilePicture() {
        return "rest/album-services/markAsProfile";
    }

    /**
     * Sharing a photo and sharing info both go through the stream service, under different final
     * segments.
     */
    public static String getRestSharePhoto() {
        return "rest/stream/share";
    }

    public static String getRestShareInfo() {
        return "rest/stream/spider";
    }

    /**
     * Comment and like actions sit under rest/entity-actions, with separate paths for posts,
     * general entities and comments.
     */
    public static String getRestPostComment() {
        return "rest/entity-actions/postComment";
    }

    public static String getRestLikePost() {
        return "rest/entity-actions/likePost";
    }

    public static String getRestUnlikePost() {
        return "rest/entity-actions/unlikePost";
    }

    public static String getRestLikeEntity() {
        return "rest/entity-actions/like";
    }

    public static String getRestUnlikeEntity() {
        return "rest/entity-actions/unlikePost";
    }

    public static String getRestLikeComment() {
        return "rest/entity-actions/likeComment";
    }

    public static String getRestUnlikeComment() {
        return "rest/entity-actions/unlikeComment";
    }

    public static String getRestLoadComment() {
        return "rest/entity-actions/batchLoadComments";
    }

    public static String getRestDeleteComment() {
        return "rest/entity-actions/deleteComment";
    }

    /**
     * Message endpoints cover loading the inbox, loading one message's subject and body, and
     * sending.
     */
    public static String getRestLoadInbox() {
        return "rest/message-services/loadInbox";
    }

    public static String getRestLoadMessageByAction() {
        return "rest/message-services/loadMessageSubjectAndBody";
    }

    public static String getRestSendMessage() {
        return "rest/message-services/sendMessage";
    }

    public static String getRestLoadIncomingRequests() {
        return "rest/account-services/loadFriendRequests";
    }

    /**
     * The login flow has two entry points: getRestLogin for credentials and getRestLoginByToken
     * for a stored token.
     */
    public static String getRestLogin() {
        return "rest/account-services/login";
    }

    public static String getRestLogout() {
        return "rest/account-services/logout";
    }

    public static String getRestLoginByToken() {
        return "rest/account-services/loginByToken";
    }

    public static String getRestRegister() {
        return "rest/account-services/register";
    }

    /**
     * Friend search and friend loading use hyphenated paths under rest/social, while most other
     * endpoints are camel-cased.
     */
    public static String getRestLoadAccountNotificationsBarCount() {
        return "rest/account-services/loadAccountNotificationsBarCount";
    }

    public static String getRestSearchFriends() {
        return "rest/social/search-account-friends";
    }

    public static String getRestLoadFriends() {
        return "rest/social/load-friends";
    }

    /**
     * Posting an image depends on the target: the stream, a group wall or an event wall, each with
     * its own path.
     */
    public static String getRestLoadNewsfeed() {
        return "rest/stream/loadNewsFeed";
    }

    public static String getRestPostImage() {
        return "rest/stream/postImageOnStream";
    }

    /**
     * Two notification paths: one for the weekly set and one for all notifications.
     */
    public static String getRestLoadWeeklyNotifications() {
        return "rest/notification/loadNotification";
    }

    public static String getRestLoadAllNotifications() {
        return "rest/notification/loadAllNotification";
    }

    public static String getRestPostInGroupWall() {
        return "rest/group/postImageOnGroupWall";
    }

    public static String getRestPostInEventWall() {
        return "rest/event/wall/postImageOnEventWall";
    }

    /**
     * Friend request actions (accept, cancel, block) all go through rest/account-services.
     */
    public static String getRestAcceptFriendRequest() {
        return "rest/account-services/acceptFriendRequest";
    }

    public static String getRestCancelFriendRequest() {
        return "rest/account-services/cancelIncomingFriendRequest";
    }

    public static String getRestBloackFriendRequest() {
        return "rest/account-services/blockAccount";
    }

    /**
     * Creating events and groups, and inviting friends to either, follow the same event/wall
     * versus group split as the loaders above.
     */
    public static String getRestCreateEvent() {
        return "rest/event/wall/addEvent";
    }

    public static String getRestCreateGroup() {
        return "rest/group/addGroup";
    }

    public static String getRestDeleteAlbum() {
        return "rest/album-services/deleteAlbum";
    }

    public static String getRestDeleteAlbumById() {
        return "rest/album-services/deleteAlbumById";
    }

    public static String getRestDeletePhoto() {
        return "rest/album-services/deletePhoto";
    }

    public static String getRestInviteToEvent() {
        return "rest/event/wall/inviteFriends";
    }

    public static String getRestInviteToGroup() {
        return "rest/group/inviteFriends";
    }

    /**
     * Web view paths come next. This one ends with an empty locale= parameter, so the caller must
     * append the language code, e.g. "en".
     */
    public static String getWebViewChangeLocale() {
        return "change_mob_lang.html?locale=";
    }

    public static String getWebViewMessageInbox() {
        return "messages/index.html";
    }

    /**
     * Ends with an empty msg= parameter, so the caller appends the message identifier after it.
     */
    public static String getWebViewMessage() {
        return "messages/message.html?msg=";
    }

    /**
     * The sent folder uses the inbox page with the query f=sent instead of a separate page.
     */
    public static String getWebViewMessageSent() {
        return "messages/index.html?f=sent";
    }

    public static String getWebViewIncomingRequests() {
        return "network/friend/incoming-requests.html";
    }

    /**
     * Some web view paths end in .html and others have no extension, so each must be used exactly
     * as returned.
     */
    public static String getWebViewAllNotifications() {
        return "network/notifications/all-notifications.html";
    }

    public static String getWebViewSponsors() {
        return "talents/sponsors/talent-sponsor-list.html";
    }

    public static String getWebViewNewsfeed() {
        // The device language is read on every call, so a language change is picked up on the next
        // call without a restart.
        String localePrefix = ApplicationManager.getContext().getResources()
                .getConfiguration().locale.getLanguage();
        // With language "en" the result is "en/profile/news-feed"; with an empty language no
        // prefix or slash is added, giving "profile/news-feed".
        if (StringUtil.isNotEmpty(localePrefix)) {
            localePrefix += "/";
        }
        return localePrefix + "profile/news-feed";
    }

    public static String getWebViewProfileWall() {
        return "profile/wall";
    }

    /**
     * Ends with a slash, so a further path segment can be appended directly.
     */
    public static String getWebViewProfile() {
        return "user/profile/";
    }

    public static String getWebViewMyGroups() {
        return "my-groups";
    }

    public static String getWebViewMyEvents() {
        return "my-events";
    }

    public static String getWebViewMyFriends() {
        return "network/friend/my-friends.html";
    }

    /**
     * The public innovation lists, each at its own path under innovations/.
     */
    public static String getWebViewInnovationTalents() {
        return "innovations/talents";
    }

    public static String getWebViewInnovationInventions() {
        return "innovations/inventions";
    }

    public static String getWebViewInnovationResearch() {
        return "innovations/researches";
    }

    public static String getWebViewInnovationProjects() {
        return "innovations/projects";
    }

    public static String getWebViewInnovationProblemSolving() {
        return "innovations/problem-solving";
    }

    public static String getWebViewInnovationSuccessStories() {
        return "innovations/success-stories";
    }

    public static String getWebViewInnovationIdeas() {
        return "innovations/ideas";
    }

    /**
     * The my-innovations pages share one path and differ only in the type number, 1 to 7, in the
     * same order as the public lists: talents, inventions, researches, projects, problems, success
     * stories, ideas.
     */
    public static String getWebViewInnovationMyTalents() {
        return "innovations/my-innovations/type/1";
    }

    public static String getWebViewInnovationMyInventions() {
        return "innovations/my-innovations/type/2";
    }

    public static String getWebViewInnovationMyResearches() {
        return "innovations/my-innovations/type/3";
    }

    public static String getWebViewInnovationMyProjects() {
        return "innovations/my-innovations/type/4";
    }

    public static String getWebViewInnovationMyProblems() {
        return "innovations/my-innovations/type/5";
    }

    public static String getWebViewInnovationMySuccessStories() {
        return "innovations/my-innovations/type/6";
    }

    public static String getWebViewInnovationMyIdeas() {
        return "innovations/my-innovations/type/7";
    }

    /**
     * Offers and statistics live under talents/ rather than innovations/, even though their
     * getters carry the Innovation prefix.
     */
    public static String getWebViewInnovationMyOffers() {
        return "talents/offer/my-offers.html";
    }

    public static String getWebViewInnovationStatistics() {
        return "talents/stats/total/statistics.html";
    }

    /**
     * Group and event paths end with a slash so a further segment can be added.
     */
    public static String getWebViewGroups() {
        return "groups/";
    }

    public static String getWebViewEvents() {
        return "events/";
    }

    /**
     * Search results open as a single html page.
     */
    public static String getWebViewSearch() {
        return "search/search-result.html";
    }
}
