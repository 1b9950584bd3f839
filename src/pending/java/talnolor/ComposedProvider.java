/*
 * On each get, pulls a PrimaryStore, ConfigStore, ResourceStore and NetworkSync from its four
 * providers and builds a new NetHostUtil from them. Whether those parts are shared or new on each
 * call is up to the providers.
 */
package talnolor;

public final class ComposedProvider implements Provider2 {
   public final NetworkSyncProvider networkSyncProvider;
   public final PrimaryStoreProvider primaryStoreProvider;
   public final InstanceProvider<ConfigStore> configStoreProvider;
   public final ResourceStoreProvider resourceStoreProvider;

   /**
    * The constructor takes its providers in a different order from the one NetHostUtil receives
    * them in, so match arguments by type.
    */
   public ComposedProvider(PrimaryStoreProvider primaryStore, InstanceProvider configStore, ResourceStoreProvider resourceStore, NetworkSyncProvider networkSync) {
      this.primaryStoreProvider = primaryStore;
      this.configStoreProvider = configStore;
      this.resourceStoreProvider = resourceStore;
      this.networkSyncProvider = networkSync;
   }

   @Override
   public final Object get() {
      // The providers are asked in the order primary, config, resource, network; a provider
      // returning the wrong type throws ClassCastException.
      PrimaryStore primaryStore = (PrimaryStore) this.primaryStoreProvider.get();
      ConfigStore configStore = this.configStoreProvider.get();
      ResourceStore resourceStore = (ResourceStore) this.resourceStoreProvider.get();
      NetworkSync networkSync = (NetworkSync) this.networkSyncProvider.get();
      return new NetHostUtil(primaryStore, configStore, resourceStore, networkSync);
   }
}
