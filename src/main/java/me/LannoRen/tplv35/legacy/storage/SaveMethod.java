package me.LannoRen.tplv35.legacy.storage;

// Marker interface for the storage backends (FlatFile, MySQL)
public interface SaveMethod {
}
