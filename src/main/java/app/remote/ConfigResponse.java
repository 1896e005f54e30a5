package app.remote;

/** The server's remote config; its models (ConfigWrapper, ConfigBody, ConfigLists, NamedItem ...) are AppContext's. */
public class ConfigResponse extends AppContext {
}
