/*
 * Runs one interactive console session against the portal. It prints a menu and reads one choice
 * from standard input, then asks for credentials or for a token as that choice needs. It then
 * calls the shared PortalTalkerImpl to fetch a token, the plant list, or both. Every prompt reads
 * through one shared buffered reader, so input lines are consumed in prompt order. Each run
 * performs a single action; main either returns, or the JVM exits with status 0 on quit, 1 on
 * authentication failure and 2 on plant-list failure.
 */
package de.telverel.sma.wwiz.util;

import de.telverel.sma.wwiz.model.sunnyportal.AuthenticationException;
import de.telverel.sma.wwiz.model.sunnyportal.AuthenticationToken;
import de.telverel.sma.wwiz.model.sunnyportal.Plant;
import de.telverel.sma.wwiz.model.sunnyportal.PortalTalkerImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunnyPortalCli {

    /**
     * Menu entries, each tied to a one-letter command. The constructor upper-cases the letter and
     * forCommand upper-cases the input, so typing "l" or "L" both yield LIST_PLANTS.
     */
    private enum PortalAction {
        AUTO("a", "Automatically retreive token and list plants"), GET_TOKEN("t", "Retrieve a token"), LIST_PLANTS(
                "l", "List plants using a previously retrieved token"), QUIT("q", "Quit");

        private String command;

        private String description;

        PortalAction(final String command, final String description) {
            this.command = command.toUpperCase();
            this.description = description;
        }

        public String getCommand() {
            return command;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Filled once by the static block below, which in an enum runs after all constants are
         * built, so values() is complete; keyed by each constant's upper-case command.
         */
        private static Map<String, PortalAction> COMMANDS_TO_ACTIONS;
        static {
            COMMANDS_TO_ACTIONS = new HashMap<String, PortalAction>();
            for (final PortalAction action : PortalAction.values())
                COMMANDS_TO_ACTIONS.put(action.getCommand(), action);

        }

        /**
         * Returns null for text matching no command, including " l" with spaces, since the input
         * is not trimmed.
         */
        public static PortalAction forCommand(final String command) {
            return COMMANDS_TO_ACTIONS.get(command.toUpperCase());
        }
    }

    /**
     * Pairs the email and password read from the prompts so they travel together to authenticate.
     */
    private static class PortalCredentials {
        private String email;

        private String password;

        public PortalCredentials(final String email, final String password) {
            this.email = email;
            this.password = password;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }
    }

    private static final String DEFAULT_EMAIL = "demo.user@portal.example";

    private static final String DEFAULT_PASSWORD = "PASSWORD_PLACEHOLDER";

    private static final String PORTAL_AUTHOROTY = "com.sunny-portal.de";

    /**
     * One talker shared by every action; its authority comes from the system property
     * wwiz.portalAuthority, falling back to PORTAL_AUTHOROTY when that is unset.
     */
    private static PortalTalkerImpl talker = new PortalTalkerImpl();
    static {
        talker.setPortalAuthority(System.getProperty("wwiz.portalAuthority", PORTAL_AUTHOROTY));
    }

    public static void main(final String[] args) {
        printTitle();
        try {
            PortalAction action = askWhatToDoWithPortal();

            PortalCredentials credentials;
            // Credentials are asked only for the actions that log in; LIST_PLANTS instead needs
            // the id and key of an already issued token.
            switch (action) {
            case AUTO:
                credentials = askForPortalCredentials();
                autoAuthenticateAndListPlantsAction(credentials);
                break;
            case GET_TOKEN:
                credentials = askForPortalCredentials();
                getTokenAction(credentials);
                break;
            case LIST_PLANTS:
                AuthenticationToken token = askForAuthenticationToken();
                listPlantsAction(token);
                break;
            case QUIT:
                quitAction();
                break;
            }
        } catch (final Exception ex) {
            // Reached for read errors and for an unknown menu choice; the message and stack trace
            // go to standard error and main then ends.
            System.err.print(ex.getMessage());
            ex.printStackTrace();
        }
    }

    private static void printTitle() {
        System.out.println("Sunny Portal Command-Line Interface");
        System.out.println("-----------------------------------");
    }

    private static PortalAction askWhatToDoWithPortal() throws IOException {
        System.out.println("Where do you want to go today?");
        for (final PortalAction choice : PortalAction.values())
            System.out.println("[" + choice.getCommand() + "] - " + choice.getDescription());
        System.out.print("Your choice: ");
        final String entry = readLineFromStdin();
        final PortalAction action = PortalAction.forCommand(entry);
        // An unrecognised entry aborts the session through main's catch rather than prompting
        // again.
        if (action == null)
            throw new IllegalArgumentException(entry + " is not a valid entry!");
        return action;
    }

    private static PortalCredentials askForPortalCredentials() throws IOException {
        final String email = askForPortalEmail();
        final String password = askForPortalPassword();
        return new PortalCredentials(email, password);
    }

    private static String askForPortalEmail() throws IOException {
        String email = DEFAULT_EMAIL;
        System.out.print("Enter portal email ([Enter] = " + email + "): ");
        final String entry = readLineFromStdin();
        // Only an exactly empty line keeps DEFAULT_EMAIL; the entry is not trimmed, so a line of
        // spaces becomes the email as typed.
        if (!"".equals(entry))
            email = entry;
        return email;
    }

    private static String askForPortalPassword() throws IOException {
        String password = DEFAULT_PASSWORD;
        System.out.print("Enter portal password ([Enter] = " + password + "): ");
        final String entry = readLineFromStdin();
        // Same rule as the email prompt: [Enter] alone keeps DEFAULT_PASSWORD.
        if (!"".equals(entry))
            password = entry;
        return password;
    }

    private static AuthenticationToken askForAuthenticationToken() throws IOException {
        String id = null;
        // Unlike the credential prompts, both token parts are trimmed and asked again until
        // non-empty, as there is no default to fall back on.
        do {
            System.out.print("Enter token id:  ");
            id = readLineFromStdin().trim();
            if ("".equals(id))
                System.err.println("Please enter something!");
        } while ("".equals(id));
        String key = null;
        do {
            System.out.print("Enter token key: ");
            key = readLineFromStdin().trim();
            if ("".equals(key))
                System.err.println("Please enter something!");
        } while ("".equals(key));
        return new AuthenticationToken(id, key);
    }

    /**
     * Created once and reused by every prompt; a fresh reader per prompt could buffer ahead and
     * swallow lines meant for later prompts.
     */
    private static final BufferedReader STDIN_READER = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Reads from one shared reader wrapping System.in. Returns null at end of input.
     */
    private static String readLineFromStdin() throws IOException {
        return STDIN_READER.readLine();
    }

    /**
     * Logs in, shows the token, then lists plants with that same token, doing in one run what
     * GET_TOKEN followed by LIST_PLANTS would.
     */
    private static void autoAuthenticateAndListPlantsAction(final PortalCredentials credentials) {
        final AuthenticationToken token = authenticate(credentials);
        printToken(token);
        final List<Plant> plants = getPlants(token);
        printPlants(plants);
    }

    private static AuthenticationToken authenticate(final PortalCredentials credentials) {
        AuthenticationToken token = null;
        try {
            token = talker.authenticate(credentials.getEmail(), credentials.getPassword());
        } catch (final AuthenticationException ex) {
            System.err.println("An error occured during authentication:\n" + ex.toString());
            // System.exit ends the JVM, so the null token is never returned to a caller.
            System.exit(1);
        }
        return token;
    }

    private static List<Plant> getPlants(final AuthenticationToken token) {
        List<Plant> plants = null;
        try {
            plants = talker.getPlants(token);
        } catch (final AuthenticationException ex) {
            System.err.println("An error occured while retreiving plant list:\n" + ex.toString());
            // Status 2 separates a failed plant-list request from a failed login, which exits with
            // 1.
            System.exit(2);
        }
        return plants;
    }

    private static void printPlants(final List<Plant> plants) {
        System.out.println("Available plants:");
        // Each plant prints as its name followed by its identifier in brackets.
        for (final Plant plant : plants)
            System.out.println(plant.getName() + " [" + plant.getIdentifier() + "]");
    }

    private static void getTokenAction(final PortalCredentials credentials) {
        final AuthenticationToken token = authenticate(credentials);
        printToken(token);
    }

    private static void printToken(final AuthenticationToken token) {
        System.out.println("Received token:\n");
        // These two values are what LIST_PLANTS later asks for to rebuild the token.
        System.out.println("id  = " + token.getIdentifier());
        System.out.println("key = " + token.getKey());
    }

    private static void listPlantsAction(final AuthenticationToken token) {
        final List<Plant> plants = getPlants(token);
        printPlants(plants);
    }

    private static void quitAction() {
        System.out.println("Bye!");
        // Exits with status 0 at once instead of returning to main.
        System.exit(0);
    }
}
