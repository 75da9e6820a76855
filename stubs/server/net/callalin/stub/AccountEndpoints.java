/*
 * Part of the stand-in for the app's social-network server, which can't be had here: the
 * account-services paths of LoginTask, RegisterTask, LogoutTask and
 * LoadHeaderAccountNotificationCountTask.
 */
package net.callalin.stub;

public class AccountEndpoints {

	static void register(StubServer server) {
		Store store = server.store();
		server.handle("rest/account-services/login", request -> login(store, request));
		server.handle("rest/account-services/loginByToken", request -> loginByToken(store, request));
		server.handle("rest/account-services/register", request -> register(store, request));
		server.handleLoggedIn("rest/account-services/logout", AccountEndpoints::logout);
		server.handleLoggedIn("rest/account-services/loadAccountNotificationsBarCount", AccountEndpoints::loadAccountNotificationsBarCount);
	}

	private static String login(Store store, Request request) {
		if (request.param("un") == null || request.param("pw") == null) {
			return "INSUFFICIENT_PARAMS";
		}
		Account account = store.accountByEmail(request.param("un"));
		if (account == null || !account.password.equals(request.param("pw"))) {
			return "LOGIN_FAILED";
		}
		if (account.suspended) {
			return "ACCOUNT_SUSPENDED";
		}
		if (request.param("regId") != null) {
			account.regId = request.param("regId");
			account.deviceType = request.param("deviceType");
		}
		return loggedIn(store, account);
	}

	private static String loginByToken(Store store, Request request) {
		if (request.param("token") == null) {
			return "INSUFFICIENT_PARAMS";
		}
		Account account = store.accountByToken(request.param("token"));
		if (account == null) {
			return "LOGIN_FAILED";
		}
		if (account.suspended) {
			return "ACCOUNT_SUSPENDED";
		}
		return loggedIn(store, account);
	}

	private static String loggedIn(Store store, Account account) {
		return Json.write(Json.object("id", account.id, "name", account.name, "imageId", account.imageId, "token", account.token,
				"sessionId", store.openSession(account)));
	}

	private static String register(Store store, Request request) {
		String email = request.param("email");
		if (request.param("name") == null || email == null || request.param("pw") == null) {
			return "INSUFFICIENT_PARAMS";
		}
		if (store.accountByEmail(email) != null) {
			return "ERROR";
		}
		Account account = store.addAccount(request.param("name"), email, request.param("pw"));
		account.country = request.param("country");
		account.accountType = request.param("accountType");
		account.gender = request.param("g");
		account.dateOfBirth = request.param("dof");
		account.orgType = request.param("orgType");
		account.aboutOrg = request.param("aboutOrg");
		return "DONE";
	}

	private static String logout(Store store, Account account, Request request) {
		store.closeSession(request.cookie("JSESSIONID"));
		account.regId = null;
		account.deviceType = null;
		return "DONE";
	}

	private static String loadAccountNotificationsBarCount(Store store, Account account, Request request) {
		return Json.write(Json.object("notificationsCount", account.notificationsCount, "messagesCount", account.messagesCount,
				"friendRequestsCount", account.friendRequestsCount));
	}
}
