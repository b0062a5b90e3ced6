// Entry point of standin.jar: `server` starts the stand-in Minecraft server, `proxy <server>...`
// the stand-in BungeeCord proxy.
package standin;

import java.util.Arrays;

public class Main {
    public static void main(String[] args) throws Exception {
        String[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
        if (args.length > 0 && args[0].equals("server")) {
            StandInServer.main(rest);
        } else if (args.length > 0 && args[0].equals("proxy")) {
            standin.proxy.StandInProxy.main(rest);
        } else {
            System.err.println("Usage: java -jar standin.jar server | proxy <server>...");
            System.exit(2);
        }
    }
}
