package app.client;

/**
 * Abstract subclass of Entity that declares no members of its own.
 */
public abstract class BaseEntity extends Entity {
}
